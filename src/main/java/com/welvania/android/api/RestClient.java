/*
 * Builds one shared entry point to the server: a dynamic proxy of Welvania that sends each method
 * to a Retrofit 2 or a Retrofit 1 service, chosen by the method's return type. Both services run
 * their HTTP work on the same counting pool and post replies through an executor that counts each
 * hand-over. All state is static and guarded by the class lock, so every RestClient instance
 * shares the same clients, and setBaseUrl forces both to be rebuilt.
 */
package com.welvania.android.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit.RestAdapter;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the service for the app's server. The base URL is the system property
 * "welvania.api.url" (default http://127.0.0.1:8089/, this machine) or what setBaseUrl sets.
 * Methods returning a Call go to Retrofit 2, callback methods to Retrofit 1; both hand their
 * replies to the main thread. The clients are built once and shared.
 */
public class RestClient {

    /**
     * Read once, when the class loads; later changes to the system property have no effect, and
     * only setBaseUrl can change the URL afterwards.
     */
    private static String baseUrl = System.getProperty("welvania.api.url", "http://127.0.0.1:8089/");
    private static final HttpExecutor httpExecutor = new HttpExecutor();
    /**
     * repliesPosted counts callbacks handed to the main looper, and repliesSeen is the count
     * awaitReplies last saw; their difference tells whether new replies arrived.
     */
    private static final AtomicInteger repliesPosted = new AtomicInteger();
    private static int repliesSeen;
    private static Retrofit retrofit;
    private static Welvania apiService;

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        // Clearing both caches makes the next getter rebuild with the new URL; services handed out
        // earlier keep the old one.
        retrofit = null;
        apiService = null;
    }

    public Retrofit getRetrofit() {
        synchronized (RestClient.class) {
            if (retrofit == null) {
                // OkHttp hands enqueued calls to httpExecutor, so awaitReplies can see them in
                // flight.
                OkHttpClient client = new OkHttpClient.Builder()
                        .dispatcher(new Dispatcher(httpExecutor))
                        .build();
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .callbackExecutor(MAIN_THREAD)
                        .addConverterFactory(GsonConverterFactory.create(gson()))
                        .build();
            }
            return retrofit;
        }
    }

    public Welvania getApiService() {
        synchronized (RestClient.class) {
            if (apiService == null) {
                final Welvania callService = getRetrofit().create(Welvania.class);
                // Retrofit 1 paths start with "/", so the endpoint drops the base URL's trailing
                // slash: a base ending in ":8089/" becomes ":8089", and "/api/login" is appended
                // to it.
                final Welvania callbackService = new RestAdapter.Builder()
                        .setEndpoint(baseUrl.substring(0, baseUrl.length() - 1))
                        .setClient(new UrlConnectionClient())
                        .setExecutors(httpExecutor, MAIN_THREAD)
                        .setConverter(new GsonConverter(gson()))
                        .build()
                        .create(Welvania.class);
                apiService = (Welvania) Proxy.newProxyInstance(Welvania.class.getClassLoader(),
                        new Class<?>[]{Welvania.class}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // equals, hashCode and toString run on the handler itself, not on
                                // either service.
                                if (method.getDeclaringClass() == Object.class) {
                                    return method.invoke(this, args);
                                }
                                // Call methods go to Retrofit 2; every other method, such as the
                                // void RestCallback ones, goes to Retrofit 1.
                                Object target = method.getReturnType() == Call.class ? callService : callbackService;
                                try {
                                    return method.invoke(target, args);
                                } catch (InvocationTargetException e) {
                                    // Unwrapping makes callers see the service's own exception
                                    // instead of a reflection wrapper.
                                    throw e.getCause();
                                }
                            }
                        });
            }
            return apiService;
        }
    }

    /**
     * For tests on the paused main looper: waits (up to 10 s) until every call sent has handed
     * its callback to the main looper. Returns whether any callback was handed over since the
     * last call; the caller then idles the main looper, and repeats while this returns true.
     */
    public static boolean awaitReplies() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (httpExecutor.pending.get() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Because callbacks are posted from inside the HTTP task, the count is complete once
        // pending reaches 0. For example, with two replies posted since the last call, repliesSeen
        // moves from 0 to 2 and this returns true; a call with nothing new returns false.
        int posted = repliesPosted.get();
        boolean any = posted != repliesSeen;
        repliesSeen = posted;
        return any;
    }

    private static Gson gson() {
        // Both converters share this date pattern, which has seconds and a numeric zone offset.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
    }

    /** Runs callbacks on the main thread, as Android does. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // A new Handler is made per post; the count rises before the post so awaitReplies
            // never misses it.
            repliesPosted.incrementAndGet();
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /** Runs the HTTP calls of both Retrofits on daemon threads, counting the calls in flight. */
    private static final class HttpExecutor extends ThreadPoolExecutor {
        final AtomicInteger pending = new AtomicInteger();

        HttpExecutor() {
            // Core size 0 plus a SynchronousQueue gives every task its own thread at once, reusing
            // idle ones for 60 s. Daemon threads do not keep the process alive.
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "welvania-http");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }

        @Override
        public void execute(Runnable command) {
            // The count is raised before the task can start, so it is never briefly zero while
            // work is queued.
            pending.incrementAndGet();
            super.execute(command);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            // afterExecute also runs when the task throws, so pending still falls.
            pending.decrementAndGet();
        }
    }
}
