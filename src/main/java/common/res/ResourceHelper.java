/*
 * Wraps Resources.getIdentifier to turn a resource name and type into an id in the app's own
 * package. It also uses reflection to call classes that may be absent at run time. Each lookup
 * returns 0 when no resource of that name exists, and the reflective calls absorb every failure.
 */
package common.res;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Looks resources up by name, and reaches optional classes (a tracking SDK, the game engine's
 * script bridge) by reflection.
 */
public class ResourceHelper {
    // guid read from or written to external storage by hrsdk.getGUID
    public static String guid;
    // authority of the FileProvider that installs downloaded apks
    public static String fileProviderAuthority;

    public static int getResourceId(Context context, String name, String type) {
        // Returns 0 for an unknown name; for example getLayout(ctx, "x") looks up layout x in
        // context.getPackageName().
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getString(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getStringId(Context context, String name) {
        // Same as getString: both return the id of a string resource, not its text.
        return getString(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    /**
     * Calls a static method by name; null when the class or method is absent or the call fails.
     */
    public static Object callStatic(String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            // Null types or args mean a no-argument method, and the receiver is null, so only
            // static methods can be called.
            Method method = Class.forName(className).getMethod(methodName, types == null ? new Class<?>[0] : types);
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Hands a script to the game engine's JavaScript bridge (Cocos Creator's Cocos2dxJavascriptJavaBridge)
     * on its GL thread when the engine is loaded; otherwise only logs it.
     */
    public static void callScript(Context context, final String js) {
        try {
            final Method eval = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge").getMethod("evalString", String.class);
            // The context's class must have a public runOnGLThread(Runnable); otherwise getMethod
            // fails and the script is only logged.
            Method runOnGLThread = context.getClass().getMethod("runOnGLThread", Runnable.class);
            runOnGLThread.invoke(context, (Runnable) () -> {
                try {
                    // evalString is static, so it is invoked with a null receiver on the GL
                    // thread.
                    eval.invoke(null, js);
                } catch (Exception e) {
                    Log.e("ResourceHelper", "callScript: " + e.getMessage());
                }
            });
        } catch (Throwable e) {
            Log.i("ResourceHelper", "no script bridge, script not run: " + js);
        }
    }
}
