package com.tencent.gamematrixsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the cloud-gaming SDK (com.tencent.gamematrixsdk.CgSdk), the game's line to the
 * cloud host. There is no host here: a run says whether the game runs in the cloud and which
 * client events the host sends (setUp, sendClientEvent, answerLogin); the events the game sends
 * are kept for the run to read (sentEvents).
 */
public class CgSdk {
    private static boolean cloudEnv;
    private static final List<String> hostEvents = new ArrayList<>();
    private static final List<String> sent = new ArrayList<>();
    private static String loginAnswer;
    private static CgSdk current;

    private final CgSdkEvent listener;

    public CgSdk(CgSdkEvent listener) {
        this.listener = listener;
    }

    /**
     * What the host of the next runs is: in the cloud or not, and the client events it sends once
     * the SDK is inited.
     */
    public static synchronized void setUp(boolean inCloud, String... clientEvents) {
        cloudEnv = inCloud;
        hostEvents.clear();
        hostEvents.addAll(Arrays.asList(clientEvents));
        sent.clear();
        loginAnswer = null;
    }

    /**
     * The client event the host sends back when the game asks it for a login (loginWith).
     */
    public static synchronized void answerLogin(String clientEvent) {
        loginAnswer = clientEvent;
    }

    /**
     * The host sends a client event to the running game.
     */
    public static void sendClientEvent(final String event) {
        final CgSdk sdk = current;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdk.listener.onClientEvent(event);
            }
        });
    }

    public static synchronized List<String> sentEvents() {
        return new ArrayList<>(sent);
    }

    /**
     * Connects to the host, which then sends its events, as a host does after the handshake.
     */
    public void init() {
        current = this;
        List<String> events;
        synchronized (CgSdk.class) {
            events = new ArrayList<>(hostEvents);
        }
        for (String event : events) {
            sendClientEvent(event);
        }
    }

    public boolean isZennoRioEnv() {
        return cloudEnv;
    }

    public void sendGameEvent(String event) {
        synchronized (CgSdk.class) {
            sent.add(event);
        }
    }

    /**
     * The host's login with "qq" or "wechat": the host answers with the client event the run gave
     * (answerLogin), if any.
     */
    public void loginWith(String platform) {
        String answer;
        synchronized (CgSdk.class) {
            answer = loginAnswer;
        }
        if (answer != null) {
            sendClientEvent(answer);
        }
    }
}
