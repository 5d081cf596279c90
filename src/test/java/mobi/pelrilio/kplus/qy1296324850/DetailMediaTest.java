package mobi.pelrilio.kplus.qy1296324850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The job, contact (map and route), album and video templates opened from a list row. */
@RunWith(RobolectricTestRunner.class)
public class DetailMediaTest {
	@Test
	public void jobShowsFieldsAndItsPlaceOnTheMap() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "job", "50", "detail4");
		ShopHelper.shows(d, R.id.person, "Ms Li");
		ShopHelper.shows(d, R.id.price, "3000");
		d.findViewById(R.id.ivMap).performClick();
		Activity map = AppRunner.open(AppRunner.nextStarted());
		assertEquals(d.getString(R.string.map_addr_format, "1 Tea Street"), ((TextView) map.findViewById(R.id.tvAddress)).getText().toString());
	}

	@Test
	public void contactShowsThePlaceAndARouteFromHere() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "contact", "60", "detail5");
		MapView map = d.findViewById(R.id.mapView);
		assertTrue(AppRunner.texts(map).contains(d.getString(R.string.contact_addr_format, "1 Tea Street")));
		d.findViewById(R.id.btnWalk).performClick();
		// Before any fix the walk button only toasts the located-failure message.
		AppRunner.idleUntil("the located toast", () -> d.getString(R.string.located_failure_msg).equals(ShadowToast.getTextOfLatestToast()));

		LocationManager lm = (LocationManager) d.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.1);
		// A network fix at 30.25,120.1 becomes the start of the route.
		shadowOf(lm).simulateLocation(here);
		AppRunner.idleUntil("a location fix", () -> map.getMap().getMyLocation() != null);
		d.findViewById(R.id.btnWalk).performClick();
		AppRunner.idleUntil("the route", () -> map.getContentDescription() != null);
		// The route runs from the fix to the item's place at 30.28,120.15, and the map's content
		// description carries it.
		assertEquals("route 30.25,120.1 30.28,120.15", map.getContentDescription().toString());
		assertEquals(0, map.getChildCount());
	}

	@Test
	public void albumPagesThroughItsImages() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "imagepic", "70", "detail6");
		ShopHelper.shows(d, R.id.itemTitle, "Front");
		// The pointer counts from 1: "(1/3)" is the first of three images.
		ShopHelper.shows(d, R.id.itemPointer, "(1/3)");
		((ViewPager) d.findViewById(R.id.viewpager)).setCurrentItem(1);
		ShopHelper.shows(d, R.id.itemTitle, "Shelves");
		ShopHelper.shows(d, R.id.itemDes, "Tea on the shelves.");
	}

	@Test
	public void videoPlaysTheItemsVideo() {
		Activity d = ShopHelper.openDetail(AppRunner.launch(), "video", "80", "detail07");
		ShadowVideoView video = shadowOf((VideoView) d.findViewById(R.id.videoView));
		assertEquals("http://qy1296324850.kplus.test:18080/video/sample.mp4", video.getVideoPath());
		// START as the previous state shows playback was begun when the screen opened.
		assertEquals(ShadowVideoView.START, video.getPrevVideoState());
	}
}
