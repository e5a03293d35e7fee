/*
 * Keeps an MQTT connection for the signed-in user and rebroadcasts each arriving message inside
 * the app. onStartCommand runs connect on a background thread unless a connected client already
 * exists. connect builds a client keyed by the user's email, and only after a successful connect
 * does subscribe take every topic under that email. messageArrived sends a package-restricted
 * broadcast carrying the topic and payload under the MQTT_MSG_RECEIVED_* keys. START_STICKY asks
 * the system to restart the service after it is killed.
 */
package com.welvania.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.welvania.android.model.User;
import com.welvania.android.session.SessionManager;
import com.welvania.android.utils.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MessagingService extends Service implements MqttCallback {
    public static final String MQTT_MSG_RECEIVED_INTENT = "com.welvania.min.MSGRECVD";
    public static final String MQTT_MSG_RECEIVED_TOPIC = "com.welvania.min.MSGRECVD_TOPIC";
    public static final String MQTT_MSG_RECEIVED_MSG = "com.welvania.min.MSGRECVD_MSGBODY";
    private final IBinder mBinder= new MqttHelperBinder();
    /**
     * The broker URI comes from a JVM system property and falls back to a local broker when the
     * property is unset.
     */
    private static final String MQTT_URI = System.getProperty("welvania.mqtt.uri", "tcp://127.0.0.1:1883");
    private static final int QOS = 1;
    private MqttAndroidClient client;
    /**
     * Set on the worker thread just before connect; connect and subscribe read it, so they must
     * not run before onStartCommand has set it.
     */
    SessionManager sm;
    @Override
    public int onStartCommand(Intent intent,  int flags, int startId) {
        Log.i("MQTT Helper Service Started");
        new Thread(new Runnable() {
            @Override
            public void run() {
                sm= SessionManager.getInstance(MessagingService.this);
                // Repeated start commands reuse a connected client instead of opening a second
                // connection.
                if(client!=null && client.isConnected())
                    return;
                else
                    connect();
            }
        }, "MessagingService").start();
        return START_STICKY;
    }

    public void connect(){
        User user= sm.getUser();
        // The user's email is the client id, and persistence is in memory, so in-flight message
        // state does not survive the process.
        client = new MqttAndroidClient(this,MQTT_URI,user.getEmail(),new MemoryPersistence());
        client.setCallback(this);
        try{
            MqttConnectOptions options= new MqttConnectOptions();
            // With cleanSession false the broker keeps this client id's subscriptions and queued
            // QoS 1 messages across reconnects; the keep-alive ping runs every 30 seconds.
            options.setCleanSession(false);
            options.setKeepAliveInterval(30);
            // connect is asynchronous, and subscribing happens only from onSuccess, because
            // subscribing before the connection completes would fail.
            client.connect(options,null,new IMqttActionListener(){
                @Override
                public void onSuccess(IMqttToken iMqttToken){
                    Log.i("connected to MQTT broker");
                    subscribe();
                }

                @Override
                public void onFailure(IMqttToken iMqttToken, Throwable throwable){
                    Log.i("failed to connect: "+throwable.getMessage());
                }
            });
        }catch(MqttException e){
            Log.i("could not connect to MQTT broker at "+MQTT_URI);
        }
    }

    public void subscribe(){

        try{
            // The "#" wildcard matches every topic level below the email, for example
            // "<email>/tips"; QoS 1 is at-least-once, so a message can arrive twice.
            client.subscribe(sm.getUser().getEmail()+"/#",QOS,null,new IMqttActionListener(){
                @Override
                public void onSuccess(IMqttToken iMqttToken){
                    Log.i("subscription successful");
                }

                @Override
                public void onFailure(IMqttToken iMqttToken,Throwable throwable){
                    Log.i("subscription failed: "+throwable);
                }
            });
        } catch(MqttException e){
            Log.i("could not subscribe");
        }
    }

    @Override
    public IBinder onBind(Intent intent){
        return mBinder;
    }

    @Override
    public void connectionLost(Throwable throwable){
        Log.i("connection lost to MQTT broker");
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception{
        Intent broadcastIntent= new Intent();
        broadcastIntent.setAction(MQTT_MSG_RECEIVED_INTENT);
        // Restricting the broadcast to this package keeps other apps from receiving message
        // payloads.
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(MQTT_MSG_RECEIVED_TOPIC, topic);
        // The payload bytes are decoded with the platform default charset.
        broadcastIntent.putExtra(MQTT_MSG_RECEIVED_MSG, new String(mqttMessage.getPayload()));
        sendBroadcast(broadcastIntent);
    }
    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken){

    }
    @Override
    public void onDestroy(){
        // Releases the receivers and service binding held by MqttAndroidClient; client is still
        // null if connect never ran.
        if(client!=null)
            client.unregisterResources();
        super.onDestroy();
        Log.i("MQTT service destroyed");
    }

    /**
     * Lets a component that binds to the service get the running instance directly.
     */
    public class MqttHelperBinder extends Binder {
        public MessagingService getService(){
            return MessagingService.this;
        }
    }
}
