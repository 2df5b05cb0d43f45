package com.miratra.norterex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import norterex.AppEnvironment;
import norterex.BackgroundExecutor;
import norterex.CommandServer;
import norterex.InstanceCommunication;
import norterex.LaunchView;
import norterex.PingCommandHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A later start hands its request to the running instance's command server. */
class CommandServerTest
{
    @TempDir
    Path tmp;

    @Test
    void requestsFailWhenNoInstanceCanHandleThem() throws Exception
    {
        final AppEnvironment appEnv = AppEnvironment.create("26.2", tmp);
        final LaunchRequest request = new LaunchRequest(LaunchView.wt, tmp.toString(), null);
        // no instance has run yet: there is no port file
        assertFalse(InstanceCommunication.sendRequest(request, appEnv));

        // a server without a handler for the request, nor for activation
        final CommandServer server = InstanceCommunication.startCommandServer(appEnv, new BackgroundExecutor());
        // A ping handler makes the server answer, yet nothing in it takes a launch request.
        server.addHandler(new PingCommandHandler());
        assertFalse(InstanceCommunication.sendRequest(request, appEnv));

        // the port file of an instance that has gone
        final int port;
        // Port 0 lets the system pick a free loopback port; the socket closes at once, so nothing
        // listens on it afterwards.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = gone.getLocalPort();
        }
        // A port file pointing at that closed port stands for an instance that has gone; the
        // request must fail, not hang.
        Files.writeString(appEnv.getSettingsDir().resolve("instance.port"), String.valueOf(port));
        assertFalse(InstanceCommunication.sendRequest(request, appEnv));
    }
}
