package com.cynetor.mafia.config;

/**
 * Static class that provides acces to the {@link com.cynetor.mafia.config.ServerConfig ServerConfig}
 */
public class ServerConfigProvider {

    private static ServerConfigProvider sServerConfigProvider;

    private ServerConfig mServerConfig;

    private ServerConfigProvider(ServerConfig serverConfig) {
        mServerConfig = serverConfig;
    }

    /**
     * Setup method for this singleton class.
     *
     * @param serverConfig instance of the server config that must be provided.
     */
    public static void setup(ServerConfig serverConfig) {
        // Calling setup again replaces the stored config.
        sServerConfigProvider = new ServerConfigProvider(serverConfig);
    }

    /**
     * Simple getter for {@link com.cynetor.mafia.config.ServerConfig ServerConfig}
     * provided inside this class
     */
    public static ServerConfig getServerConfig() {
        if (sServerConfigProvider == null) {
            // Fails fast instead of returning null when setup was never called; isInitialized lets
            // callers check first.
            throw new IllegalStateException(
                    "ServerConfigProvider is not initialized yet." +
                            " Please call setup() method before using ServerConfigProvider."
            );
        }
        return sServerConfigProvider.mServerConfig;
    }

    /**
     * Simple getter for determine whether {@link ServerConfigProvider} have been initialized
     *
     * @return true for initialized {@link ServerConfigProvider} and false for non-initialized
     */
    public static boolean isInitialized() {
        return sServerConfigProvider != null;
    }
}
