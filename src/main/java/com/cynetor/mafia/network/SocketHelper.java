package com.cynetor.mafia.network;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.Logs;
import com.cynetor.mafia.utils.RemoteConfigHelper;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class SocketHelper implements Serializable {
    private static RemoteConfigHelper mRemoteConfigHelper = RemoteConfigHelper.getInstance();
    private static final SocketHelper sSocketHelper =
            new SocketHelper(mRemoteConfigHelper.getGameServerIp(), mRemoteConfigHelper.getGameServerPort());

    private Socket mSocket;
    private InputStream mInputStream = null;
    private String mServerIp;
    private int mServerPort;
    private boolean mStopReceiver = false;
    private ScheduledFuture mCheckConnectionTimeoutFuture;
    private boolean mSocketConnected = false;
    private boolean mEnableCheckerConnectionTimer = false;
    private Set<SocketListener> mSocketListeners = Collections.newSetFromMap(new ConcurrentHashMap<SocketListener, Boolean>());
    private ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    private long mPingTime;
    private TimerTask mCheckConnectionTimeoutTimerTask = new TimerTask() {
        @Override
        public void run() {
            Logs.d("CheckConnectionTimer IS WORKING");
            if (connectionTimeout() || !mSocketConnected) {
                if(mEnableCheckerConnectionTimer) {
                    Logs.d("CheckConnectionTimer DISCONNECT");
                    socketDisconnect(false);
                    socketConnect();
                }
            }
        }
    };

    public static SocketHelper getSocketHelper() {
        return sSocketHelper;
    }

    private SocketHelper(String serverIp, int serverPort) {
        this.mServerIp = serverIp;
        this.mServerPort = serverPort;
    }

    private void startCheckerConnectionTimer() {
        if(mCheckConnectionTimeoutFuture != null) {
            mCheckConnectionTimeoutFuture.cancel(false);
        }
        mCheckConnectionTimeoutFuture = mScheduledExecutorService.scheduleAtFixedRate(mCheckConnectionTimeoutTimerTask,
                3000L, 3000L, TimeUnit.MILLISECONDS);
    }

    public boolean isStopReceiver() {
        return mStopReceiver;
    }

    public boolean isSocketConnected() {
        return mSocketConnected;
    }

    public void sendData(Object object) {
        sendData(JsonUtils.convertObjectToJsonString(object));
    }

    public void sendData(final String data) {
        Logs.d("SEND TO SOCKET: " + data);
        if (mSocket == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrintWriter out = new PrintWriter(
                            new BufferedWriter(
                                    new OutputStreamWriter(mSocket.getOutputStream())), true);
                    // One message at a time, so the lines of two senders do not interleave.
                    synchronized (SocketHelper.this) {
                        out.println(data);
                    }
                } catch (IOException e) {
                    Logs.d("SEND TO SOCKET ERROR: " + e.getMessage());
                    if (e.getMessage().contains("Socket is closed")) {
                        sendDisconnectedToSubscribers();
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void sendData(final String data, final SentListener sentListener) {
        Logs.d("SEND TO SOCKET: " + data);
        if (mSocket == null) {
            sentListener.onSentError("Disconnected");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrintWriter out = new PrintWriter(
                            new BufferedWriter(
                                    new OutputStreamWriter(mSocket.getOutputStream())), true);
                    // One message at a time, so the lines of two senders do not interleave.
                    synchronized (SocketHelper.this) {
                        out.println(data);
                    }
                    sentListener.onSent("");
                } catch (IOException e) {
                    Logs.d("SEND TO SOCKET ERROR: " + e.getMessage());
                    sentListener.onSentError("Disconnected");
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private static String compressString(String string) {
        if (string == null || string.length() == 0) {
            return string;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(string.length());
        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(string.getBytes());
            gzipOutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    private void startReceiver() {
        mStopReceiver = false;
        if(mSocket == null) return;
        // A reconnect puts a new socket in mSocket: this receiver closes only its own.
        final Socket socket = mSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonNode node;
                String text;
                String ZERO_CHARACTER = "\u0000";
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] receivedData = new byte[2048];
                int readBytes;
                try {
                    mInputStream = socket.getInputStream();
                    while((readBytes = mInputStream.read(receivedData)) != -1) {
                        // A trailing zero byte ends a batch of zero-separated messages
                        if (receivedData[readBytes - 1] == 0) {
                            outputStream.write(receivedData, 0, readBytes-1);
                            text = outputStream.toString();
                            outputStream.reset();
                            for (String message: text.trim().split(ZERO_CHARACTER)) {
                                node = JsonUtils.convertJsonStringToJsonNode(message.trim());
                                if (node == null) {
                                    Logs.d("SOCKET invalid response: " + message);
                                    if (!message.equals("p")) {
                                        sendErrorToSubscribers("WRONG JSON ERROR");
                                    }
                                } else {
                                    Logs.d("READ FROM SOCKET: " + message);
                                    sendToSubscribers(node);
                                }
                            }
                            mPingTime = System.currentTimeMillis();
                        } else {
                            outputStream.write(receivedData, 0, readBytes);
                        }
                        if (mStopReceiver) {
                            Logs.d("SOCKET RECEIVER STOP");
                            return;
                        }
                    }
                    // The server closed the socket
                    if (socket == mSocket) socketDisconnect(false);
                } catch (Exception e) {
                    Logs.d("startReceiver DISCONNECT");
                    if (socket == mSocket) socketDisconnect(false);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setEnableCheckerConnectionTimer(boolean enable) {
        mEnableCheckerConnectionTimer = enable;
    }

    public void subscribe(SocketListener subscriber) {
        mSocketListeners.add(subscriber);
        if(isSocketConnected()) {
            subscriber.onConnected();
        }
    }

    public void unsubscribe(Object subscriber) {
        if (!(subscriber instanceof SocketListener)) {
            throw new IllegalArgumentException("UnSubscriber must be an instance of SocketListener");
        }

        Iterator<SocketListener> iterator = mSocketListeners.iterator();
        while (iterator.hasNext()) {
            if(iterator.next().equals(subscriber)) {
                iterator.remove();
            }
        }
    }

    private void sendConnectedToSubscribers() {
        for (SocketListener subscriber : mSocketListeners) {
            subscriber.onConnected();
        }
    }

    private void sendDisconnectedToSubscribers() {
        for (SocketListener subscriber : mSocketListeners) {
            subscriber.onDisconnected();
        }
    }

    private void sendToSubscribers(JsonNode result) {
        for (SocketListener subscriber : mSocketListeners) {
            subscriber.onReceive(result);
        }
    }

    private void sendErrorToSubscribers(String error) {
        for (SocketListener subscriber : mSocketListeners) {
            subscriber.onReceiveError(error);
        }
    }


    public void socketConnect() {
        mStopReceiver = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCheckConnectionTimeoutFuture != null) {
                    mCheckConnectionTimeoutFuture.cancel(false);
                }
                try {
                    Logs.d("socketConnect TRY TO CONNECT");
                    if(mSocket == null || mSocket.isClosed()) {
                        mSocket = new Socket();
                    }
                    InetSocketAddress socketAddress = new InetSocketAddress(mServerIp, mServerPort);
                    mSocket.connect(socketAddress, 10000);
                    mSocket.setKeepAlive(true);
                    if (mSocket.isConnected()) {
                        Logs.d("socketConnect isConnected");
                        mSocketConnected = true;
                        startReceiver();
                        mPingTime = System.currentTimeMillis();
                        sendConnectedToSubscribers();
                    } else {
                        Logs.d("socketConnect is_not_Connected");
                        sendErrorToSubscribers("CONNECTION ERROR");
                        socketDisconnect(false);
                    }
                } catch (IOException e) {
                    Logs.d("socketConnect CONNECTION TRY UNSUCCESSFUL");
                    sendErrorToSubscribers("CONNECTION TRY UNSUCCESSFUL");
                    socketDisconnect(false);
                } finally {
                    Logs.d("socketConnect startCheckerConnectionTimer");
                    startCheckerConnectionTimer();
                }
            }
        }).start();
    }


    public void socketDisconnect(boolean stopConnectionChecker) {
        stopReceiver();
        if (stopConnectionChecker) {
            if (mCheckConnectionTimeoutFuture != null) {
                mCheckConnectionTimeoutFuture.cancel(false);
            }
        }
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocketConnected = false;
                sendDisconnectedToSubscribers();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean connectionTimeout() {
        return (mPingTime + 45000L) < System.currentTimeMillis();
    }

    private void stopReceiver() {
        mStopReceiver = true;
    }

    public interface SocketListener {
        void onConnected();
        void onDisconnected();
        void onReceive(JsonNode result);
        void onReceiveError(String error);
    }

    public interface SentListener {
        void onSent(String source);
        void onSentError(String error);
    }
}
