/*
 * Has one static helper. It builds a Moquette configuration from properties, starts an in-memory
 * broker with it, and then publishes the broker's address through a system property. That property
 * must be set before the messaging service reads it.
 */
package com.welvania.android.service;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.util.Properties;

/**
 * Starts a Moquette MQTT broker inside this JVM on 127.0.0.1, for the tests and the start runner.
 * MessagingService connects to the URI in the system property "welvania.mqtt.uri" (default
 * tcp://127.0.0.1:1883); start() sets that property to the port it listens on.
 */
public final class LocalMqttBroker {

    public static final String URI_PROPERTY = "welvania.mqtt.uri";

    private LocalMqttBroker() {
    }

    /**
     * Listens on the given port (1883 is the MQTT default) and keeps nothing on disk. Stop it with
     * {@link Server#stopServer()}.
     */
    public static Server start(int port) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        // Only the plain TCP listener opens; with anonymous clients allowed, neither the test
        // publisher nor the app needs credentials.
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        Server server = new Server();
        server.startServer(new MemoryConfig(properties));
        // Set only after startServer returns, so a failed start leaves the property as it was.
        System.setProperty(URI_PROPERTY, "tcp://127.0.0.1:" + port);
        return server;
    }
}
