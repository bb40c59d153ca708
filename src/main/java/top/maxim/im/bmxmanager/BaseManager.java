package top.maxim.im.bmxmanager;

/**
 * Base of the IM managers: the server environment they work against.
 */
public class BaseManager {

    /** 0 is the test environment. */
    protected static int sEnvironment;

    public static void initTestBMXSDK(int environment) {
        sEnvironment = environment;
    }
}
