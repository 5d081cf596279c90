/*
 * Plain holder of one row's id, name, tag and content, each set through its own setter.
 */
package mobi.pelrilio.kplus.qy1296324850.utils;

/**
 * 缓存表（cache）的一行
 */
public class Model {
	private int id;
	private String name;
	private String tag;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
