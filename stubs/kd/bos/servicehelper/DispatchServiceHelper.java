// Stand-in for the host platform.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

/** Calls the method of the class named serviceName in this process. */
public class DispatchServiceHelper {
	public static Object invokeBizService(String appId, String serviceName, String methodName, Object... params) {
		try {
			Class<?> cls = Class.forName(serviceName);
			for (Method method : cls.getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
					return method.invoke(cls.getDeclaredConstructor().newInstance(), params);
				}
			}
			throw new NoSuchMethodException(serviceName + "." + methodName);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
