package com.belvito.umiridesdriver.widgets

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory

import java.net.Socket
import java.security.KeyStore

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory

/**
 * Socket factory whose sockets use a TLS context that trusts the certificates of the given trust
 * store. Host names are checked with the factory's hostname verifier.
 */
class MySSLSocketFactory(truststore: KeyStore) : SSLSocketFactory(truststore) {

    private val sslContext: SSLContext = SSLContext.getInstance(TLS).apply {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(truststore)
        init(null, trustManagerFactory.trustManagers, null)
    }

    override fun createSocket(socket: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        val sslSocket = sslContext.socketFactory.createSocket(socket, host, port, autoClose) as SSLSocket
        hostnameVerifier.verify(host, sslSocket)
        return sslSocket
    }

    override fun createSocket(): Socket {
        return sslContext.socketFactory.createSocket()
    }
}
