/*
 * Builds each SDK service once and hands it out through getters, acting as a process-wide
 * registry. Entry code calls getInstance(Context), which records the application Context; init()
 * then constructs the services in a fixed order. Those constructors may call getInstance() and
 * pick up services already built. Static fields let other code reach the Context, the shared
 * CertHolder and the ServiceHolder without a locator reference. Several getters are aliases that
 * return the same object.
 */
package app.core;

import android.content.Context;

import app.cert.CertParser;
import app.cert.CryptoDevice;
import app.cert.NetClient;
import app.cert.P7Api;
import app.cert.PhoneVerifier;
import app.cert.apply.CertApplier;
import app.cert.apply.CertPinManager;
import app.cert.apply.CertSignBase;
import app.cert.apply.CertSignService;
import app.cert.apply.DisEnvCallbackProxy;
import app.cert.apply.KeyDecryptAdapter;
import app.cert.apply.ThresholdSigner;
import app.cert.parse.ApplicationDao;
import app.cert.parse.CertApi;
import app.cert.parse.DefaultCertParser;
import app.cert.parse.PinActivityLauncher;
import app.cert.parse.ServiceHolder;
import app.cert.parse.SkfP7Handler;
import app.cert.parse.SoftMethodsDelegate;
import app.crypto.sof.api.CertHolder;
import app.crypto.sof.api.CipherHolder;
import app.crypto.sof.api.EnvelopeService;
import app.crypto.sof.api.KeyHolder;
import app.crypto.sof.api.SecureDataService;
import app.db.MkeyDatabase;

/**
 * 服务定位器：创建并持有SDK的各个服务（每种一个实例）。
 * 由SDK入口（MKeyBase）通过 getInstance(Context) 创建；各服务的构造方法再经 getInstance() 取用已建好的服务，
 * 所以按构造所需的顺序创建，init() 可重复调用。
 */
public class ServiceLocator {

    /**
     * Created lazily; getInstance() is synchronized so two threads cannot each create one.
     */
    private static ServiceLocator instance;

    /** SDK入口传入的应用Context */
    public static Context appContext;
    /** MKeyBase 共用的 MKeyClient */
    public static CertHolder certHolder;
    /** 日志上传服务使用的数据库持有者 */
    public static ServiceHolder serviceHolder;

    /**
     * Guards init() so the services are built only once per process.
     */
    private boolean initialized;

    private MkeyDatabase mkeyDatabase;
    private ApplicationDao applicationDao;
    private CryptoDevice cryptoDevice;
    private CertParser certParser;
    private P7Api p7Api;
    private NetClient netClient;
    private PhoneVerifier phoneVerifier;
    private CertPinManager pinManager;
    private KeyHolder keyHolder;
    private CipherHolder cipherHolder;
    private SecureDataService secureDataService;
    private EnvelopeService envelopeService;
    private CertSignBase certSign;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * 记下应用Context并创建全部服务
     */
    public static ServiceLocator getInstance(Context context) {
        // Only the first Context is kept, turned into the application Context so no Activity is
        // held; Contexts passed on later calls are ignored.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        ServiceLocator locator = getInstance();
        // After the first call init() returns at once, so calling these entry methods again is
        // cheap.
        locator.init();
        return locator;
    }

    /**
     * get, from and getConfig are aliases of the two getInstance forms; getConfig, like
     * getInstance(), does not run init().
     */
    public static ServiceLocator get(Context context) {
        return getInstance(context);
    }

    public static ServiceLocator from(Context context) {
        return getInstance(context);
    }

    public static ServiceLocator getConfig() {
        return getInstance();
    }

    /**
     * 按构造所需的顺序创建服务；已创建时直接返回（服务的构造方法会再调用本方法）。
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before building because Java monitors are reentrant: when a constructor
        // below calls init() again on this thread it sees true and returns, and getters for
        // services later in the list still return null at that moment.
        initialized = true;
        // appContext is still null if init() runs before any getInstance(Context), and every
        // service below then receives a null Context.
        Context context = appContext;
        mkeyDatabase = new MkeyDatabase(context);
        applicationDao = new ApplicationDao();
        cryptoDevice = new SoftMethodsDelegate();
        certParser = new DefaultCertParser();
        p7Api = new SkfP7Handler();
        netClient = new CertApi(context);
        phoneVerifier = new PinActivityLauncher();
        pinManager = new CertPinManager(context);
        keyHolder = new CertApplier(context);
        cipherHolder = new ThresholdSigner(context);
        secureDataService = new KeyDecryptAdapter();
        envelopeService = new DisEnvCallbackProxy();
        certSign = new CertSignService();
    }

    public MkeyDatabase getMkeyDatabase() {
        return mkeyDatabase;
    }

    public ApplicationDao getApplicationDao() {
        return applicationDao;
    }

    public CryptoDevice getCryptoDevice() {
        return cryptoDevice;
    }

    public CertParser getCertParser() {
        return certParser;
    }

    public P7Api getP7Api() {
        return p7Api;
    }

    public NetClient getNetClient() {
        return netClient;
    }

    public PhoneVerifier getPhoneVerifier() {
        return phoneVerifier;
    }

    /**
     * getSessionListener and getPinManager return the same CertPinManager; likewise getKeyHolder,
     * getCertService and getSession share one KeyHolder, and getCipherHolder and cipherHolder one
     * CipherHolder.
     */
    public CertPinManager getSessionListener() {
        return pinManager;
    }

    public CertPinManager getPinManager() {
        return pinManager;
    }

    public KeyHolder getKeyHolder() {
        return keyHolder;
    }

    public KeyHolder getCertService() {
        return keyHolder;
    }

    public KeyHolder getSession() {
        return keyHolder;
    }

    public CipherHolder getCipherHolder() {
        return cipherHolder;
    }

    public CipherHolder cipherHolder() {
        return cipherHolder;
    }

    public SecureDataService getSecureDataService() {
        return secureDataService;
    }

    public EnvelopeService getEnvelopeService() {
        return envelopeService;
    }

    public CertSignBase getCertSign() {
        return certSign;
    }
}
