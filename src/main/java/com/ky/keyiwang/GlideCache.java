/*
 * Registers an OkHttp-backed loader with Glide so that image downloads for GlideUrl models go
 * through a custom OkHttpClient. registerComponents first gets the platform's default
 * X509TrustManager from systemTrustManager. It wraps that manager in a trust manager that forwards
 * server-certificate checks, builds an SSLContext and a hostname verifier that defers to the
 * platform default, and sets 20-second connect and read timeouts. Finally it puts a factory
 * holding the built client in place of Glide's GlideUrl-to-InputStream loader.
 */
package com.ky.keyiwang;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.ky.keyiwang.okhttp.OkHttpLoaderFactory;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

@GlideModule
public class GlideCache extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        /**
         * 创建使用系统证书校验服务器的验证管理器
         */
        final X509TrustManager systemTrust = systemTrustManager();
        // Wraps systemTrust so that server chains are judged by the platform trust manager, and
        // any CertificateException it throws propagates and rejects the handshake; this same
        // object is handed to both the SSLContext and the OkHttp builder.
        final X509TrustManager serverTrust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                systemTrust.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        /**
         * 创建安全套接字协议
         */
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // serverTrust is the only trust manager given to this context, so certificate
            // decisions for sockets made from it are the ones in checkServerTrusted above.
            sslContext.init(null, new TrustManager[]{serverTrust}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        /**
         * 创建主机验证器
         */
        HostnameVerifier verifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp takes the socket factory together with the trust manager behind it, so the same
        // serverTrust instance used to init the SSLContext is passed here.
        builder.sslSocketFactory(sslContext.getSocketFactory(), serverTrust);
        builder.hostnameVerifier(verifier);
        // Each hostnameVerifier call replaces the one set before, so this anonymous verifier is
        // the one the client keeps; it, like the one above, defers to the platform default
        // verifier.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  //验证主机
            }
        });
        builder.connectTimeout(20, TimeUnit.SECONDS);  //连接超时时间
        builder.readTimeout(20, TimeUnit.SECONDS);  //读取超时时间
        // replace drops every loader already registered for GlideUrl to InputStream, so all Glide
        // network loads of that model type go through this client and its timeouts.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpLoaderFactory.OkHttpModelFactory(builder.build()));

    }

    /**
     * Initialising the default TrustManagerFactory with a null KeyStore makes it use the system CA
     * store, and the first X509TrustManager it offers is returned. A factory failure, or no X509
     * manager at all, becomes an IllegalStateException, which registerComponents does not catch.
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }
}
