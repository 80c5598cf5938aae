/*
 * Registers a JCA provider named "AndroidKeyStore" that offers an AES KeyGenerator and a KeyStore.
 * The generator must first be initialised with a KeyGenParameterSpec, whose alias it keeps; it
 * then makes the key with the JDK's SunJCE provider and files it under that alias. The store
 * reads, lists and deletes those same keys. Both work through the static KEYS map, so keys outlive
 * every Store and Generator instance. Certificates, imports and writing the store to a stream are
 * not supported.
 */
package com.pelsanex.ezee;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The phone's key store ("AndroidKeyStore"), which Robolectric lacks: AES keys made by the JDK
 * under the alias that the app asks for, kept in memory for the whole run (as the phone keeps
 * them across starts of the app).
 */
final class TestKeyStore extends Provider {

    /**
     * Static, so every provider instance, Generator and Store share one set of keys. A
     * ConcurrentHashMap lets them be used from different threads without locking, and it rejects a
     * null alias with a NullPointerException.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    TestKeyStore() {
        super("AndroidKeyStore", "1.0", "in-memory key store for the tests");
        // Each anonymous Service overrides newInstance to construct its SPI directly instead of
        // loading the class by name through reflection; the parameter is ignored.
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    /**
     * engineInit with a KeyGenParameterSpec must come first. Without it alias is null, and storing
     * under it in KEYS throws a NullPointerException.
     */
    static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // The cast makes any other spec type fail with a ClassCastException. Only the alias is
            // read: key size and purposes in the spec are ignored, so the key has SunJCE's default
            // AES size.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("the key store needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps this lookup off this provider's own AES KeyGenerator
                // service.
                SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
                // Generating again under an alias replaces the earlier key.
                KEYS.put(alias, key);
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Passwords are ignored, and every entry is a key entry, so contains-alias and is-key-entry
     * give the same answer.
     */
    static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The enumeration runs over the live, weakly consistent key set, so it never throws
            // ConcurrentModificationException while keys are added or removed.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        /**
         * KeyStore refuses other calls until load has run. Here loading only marks the store
         * ready, since the keys already live in KEYS.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        /**
         * No certificates or creation dates are kept, so these lookups give null for any alias.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Keys enter only through the Generator; importing entries or certificates throws
         * UnsupportedOperationException.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
