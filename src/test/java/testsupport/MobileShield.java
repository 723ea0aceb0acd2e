package testsupport;

import java.lang.reflect.Field;

import com.dranemex.ZLCertAuthMC.livedatabus.LiveDataBus;
import com.jalletec.sjd.mylibrary.CertMethod;
import com.jalletec.sjd.mylibrary.SingletonInterface;

/**
 * The mobile-key SDK keeps its objects in static fields for the life of the process; Robolectric gives each test a new
 * application (and files folder) but keeps statics, so tests that use the key clear them as a new process would have
 * them (the same list as CertMethodTest, and the app's LiveDataBus).
 */
public class MobileShield {

    public static void newProcess() {
        try {
            CertMethod.initB = false;
            CertMethod.context = null;
            CertMethod.callback = null;
            set(app.core.ServiceLocator.class, "instance", null);
            set(app.core.ServiceLocator.class, "appContext", null);
            set(app.core.ServiceLocator.class, "certHolder", null);
            set(app.core.ServiceLocator.class, "serviceHolder", null);
            set(SingletonInterface.class, "mKeyWithoutPinNoCache", null);
            set(app.cert.apply.MKeyManager.class, "initialized", false);
            set(app.cert.apply.MKeyManager.class, "device", null);
            set(com.renlelio.SecureCredential.CoreComponent.SoftMethods.class, "instance", null);
            set(app.config.ApiHelper.class, "dbHelper", null);
            set(app.config.ApiHelper.class, "configPrefs", null);
            set(app.config.ApiHelper.class, "cacheManager", null);
            set(app.db.DeviceInfo.class, "instance", null);
            // the app's LiveData channels keep their last value and their observers (screens of earlier tests)
            Field bus = LiveDataBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((java.util.Map<?, ?>) bus.get(LiveDataBus.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
