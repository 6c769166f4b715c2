// Stand-in for Android's system side of services (the app's process and the :kafkavideo process):
// a service that the app starts or binds is created here, as the system would, and stopped on
// stopService; System.exit from the :kafkavideo process ends only that service.
package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.security.Permission;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowSystemContext extends ShadowContextImpl {
    public static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                    if (element.getClassName().startsWith("com.briretor.flutterffmpegplugin.KafkaVideoService")) {
                        System.out.println("system: process :kafkavideo exited (" + status + ")");
                        new Handler(Looper.getMainLooper()).post(() -> {
                            stop("com.briretor.flutterffmpegplugin.KafkaVideoService");
                            // The video consumer lived in that process.
                            ShadowTVKafkaModule.stopConsumer(ShadowTVKafkaModule.VIDEO);
                        });
                        // On Android System.exit ends the :kafkavideo process; here it throws this
                        // SecurityException back to the caller, and the service is destroyed only
                        // when the main looper runs the posted task.
                        throw new SecurityException("process :kafkavideo exited");
                    }
                }
            }
        });
    }

    private static boolean offMain() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    private static Service create(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        ServiceController<? extends Service> controller = running.get(component.getClassName());
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                return null;
            }
            running.put(component.getClassName(), controller);
            System.out.println("system: created service " + component.getClassName());
        }
        return controller.get();
    }

    private static void stop(String className) {
        ServiceController<? extends Service> controller = running.remove(className);
        if (controller != null) {
            controller.destroy();
            System.out.println("system: destroyed service " + className);
        }
    }

    @Implementation
    protected ComponentName startService(Intent intent) {
        if (offMain()) {
            new Handler(Looper.getMainLooper()).post(() -> startService(intent));
            return intent.getComponent();
        }
        Service service = create(intent);
        if (service != null) {
            // Android gives each start of a service a new, rising start id; this stub passes start
            // id 1 and flags 0 on every start.
            service.onStartCommand(intent, 0, 1);
        }
        return super.startService(intent);
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        if (offMain()) {
            new Handler(Looper.getMainLooper()).post(() -> bindService(intent, conn, flags));
            return true;
        }
        Service service = create(intent);
        if (service != null) {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        return super.bindService(intent, conn, flags);
    }

    @Implementation
    protected boolean stopService(Intent intent) {
        if (intent.getComponent() != null) {
            // Android keeps a stopped service alive while BIND_AUTO_CREATE bindings to it remain;
            // this stub destroys it at once, bound or not.
            stop(intent.getComponent().getClassName());
        }
        return super.stopService(intent);
    }

    @Resetter
    public static void reset() {
        running.clear();
    }
}
