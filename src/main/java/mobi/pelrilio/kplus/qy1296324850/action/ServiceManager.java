/*
 * Tracks started services on a static stack so they can all be stopped together. pushService
 * creates the stack lazily. popAllService drains it by popping each entry and passing it to
 * popService, which calls stopSelf.
 */
package mobi.pelrilio.kplus.qy1296324850.action;

import android.app.Service;

import java.util.Stack;

/**
 * 服务管理类
 */
public class ServiceManager {
	private static Stack<Service> serviceStack = null; //服务管理栈
	private static ServiceManager instance = null;
	
	private ServiceManager(){}
	
	/**
	 * 弹出栈顶服务
	 * @return
	 */
	private Service currentService(){
		// Pops rather than peeks, so the service is removed from the stack; returns null when the
		// stack is empty.
		Service service = null;
		if(serviceStack != null && !serviceStack.isEmpty()){
			service = serviceStack.pop();
		}
		return service;
	}
	
	/**
	 * 获取服务管理类实例
	 * @return
	 */
	public static ServiceManager getServiceManager(){
		// Created lazily; later calls return the same instance.
		if(instance == null){
			instance = new ServiceManager();
		}
		return instance;
	}
	
	/**
	 * 停止并弹出所有服务
	 */
	public void popAllService(){
		Service service = null;
		while(serviceStack != null && !serviceStack.isEmpty()){
			service = currentService();
			if(service != null){
				popService(service);
			}
		}
	}
	
	/**
	 * 停止服务
	 * @param service 服务
	 */
	public void popService(Service service){
		if(service != null){
			service.stopSelf();
			serviceStack.remove(service);
		}
	}
	
	/**
	 * 压入服务
	 * @param service
	 */
	public void pushService(Service service){
		if(serviceStack == null){
			serviceStack = new Stack<Service>();
		}
		serviceStack.push(service);
	}
}
