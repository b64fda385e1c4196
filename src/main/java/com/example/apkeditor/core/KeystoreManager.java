/*
 * Creates PKCS12 keystores holding a freshly generated RSA key pair and reads existing keystores
 * back into KeystoreEntry summaries for display. generateKeystore generates the pair, pairs it
 * with a certificate from generateSelfSignedCert, stores it under the alias, writes the file, then
 * builds an entry from that same certificate. loadKeystore tries several keystore types until one
 * loads and lists every alias holding an X.509 certificate. getFingerprint hashes a certificate's
 * getEncoded bytes into colon-separated uppercase hex, and getApkSignatures applies it with
 * SHA-256 to the first certificate of DER or PKCS#7 bytes.
 */
package com.example.apkeditor.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Generates RSA keystores (PKCS12) and loads entries from PKCS12, BKS or JKS keystores.
 */
public class KeystoreManager {

    /** Keystore generation params. */
    public static class KeyGenParams {
        /**
         * password protects the private key entry and keystorePassword protects the whole file;
         * both are needed to use the key later.
         */
        public String alias = "apk_editor_key";
        public String password = "androidpassword";
        public String keystorePassword = "androidpassword";
        /**
         * keySize goes to KeyPairGenerator.initialize; validityYears is multiplied by 365 days, so
         * leap days are not counted.
         */
        public int keySize = 2048;
        public int validityYears = 25;
        /**
         * commonName, organizationUnit, organization and country form the subject text "CN=...,
         * OU=..., O=..., C=...".
         */
        public String commonName = "APK Editor Pro Developer";
        public String organizationUnit = "Android Development";
        public String organization = "APK Editor Pro";
        public String city = "San Francisco";
        public String state = "CA";
        public String country = "US";
    }

    /** Keystore entry summary for UI list display. */
    public static class KeystoreEntry {
        /**
         * For generated entries password is the key entry password; for loaded entries it is the
         * store password.
         */
        public String alias;
        public String algorithm;
        public int keySize;
        public Date creationDate;
        public String subjectDN;
        public String issuerDN;
        public String sha1Fingerprint;
        public String sha256Fingerprint;
        public String md5Fingerprint;
        public File sourceFile;
        public char[] password;
        public boolean isDefaultTestKey = false;
    }

    /**
     * Generate a brand new keystore with a self-signed key pair.
     */
    public static KeystoreEntry generateKeystore(File keystoreFile, KeyGenParams params) throws Exception {
        // Generate RSA key pair
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(params.keySize, new SecureRandom());
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        // Build the self-signed certificate stored alongside the private key
        java.security.cert.X509Certificate cert = generateSelfSignedCert(keyPair, params);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // load(null, null) initialises an empty in-memory store; setKeyEntry on an unloaded
        // KeyStore throws KeyStoreException.
        keyStore.load(null, null); // Create empty keystore
        // The chain holds just the one generated certificate.
        keyStore.setKeyEntry(params.alias, keyPair.getPrivate(), params.password.toCharArray(), new java.security.cert.Certificate[]{cert});

        // Save to file
        if (keystoreFile.getParentFile() != null) {
            // The mkdirs result is ignored; if the directory can't be made, the FileOutputStream
            // below throws instead.
            keystoreFile.getParentFile().mkdirs();
        }
        // An existing file is overwritten, and try-with-resources closes the stream even if store
        // throws.
        try (FileOutputStream fos = new FileOutputStream(keystoreFile)) {
            keyStore.store(fos, params.keystorePassword.toCharArray());
        }

        // Parse generated items
        KeystoreEntry entry = new KeystoreEntry();
        entry.alias = params.alias;
        entry.algorithm = "RSA";
        entry.keySize = params.keySize;
        // The current time, a day later than the certificate's notBefore, whereas loadKeystore
        // uses notBefore.
        entry.creationDate = new Date();
        entry.subjectDN = cert.getSubjectDN() != null ? cert.getSubjectDN().getName() : params.commonName;
        entry.issuerDN = cert.getIssuerDN() != null ? cert.getIssuerDN().getName() : params.organization;
        // Fingerprints hash the certificate's DER encoding (getEncoded).
        entry.sha1Fingerprint = getFingerprint(cert, "SHA-1");
        entry.sha256Fingerprint = getFingerprint(cert, "SHA-256");
        entry.md5Fingerprint = getFingerprint(cert, "MD5");
        entry.sourceFile = keystoreFile;
        entry.password = params.keystorePassword.toCharArray();

        return entry;
    }

    /**
     * Load and parse signature entries inside a keystore file of any type.
     */
    public static List<KeystoreEntry> loadKeystore(File keystoreFile, String storePassword) throws Exception {
        List<KeystoreEntry> list = new ArrayList<>();
        java.security.KeyStore keyStore = null;

        // Auto-try standard keystore formats
        String[] typesToTry = {"PKCS12", "BKS", "JKS"};
        // Tried in order PKCS12, BKS, JKS and the first that loads wins. Each attempt opens a
        // fresh stream because a failed load may have consumed the previous one, and an
        // unavailable type's getInstance failure is swallowed the same way.
        for (String type : typesToTry) {
            try (FileInputStream fis = new FileInputStream(keystoreFile)) {
                KeyStore candidate = KeyStore.getInstance(type);
                // A null password becomes an empty char array.
                candidate.load(fis, storePassword != null ? storePassword.toCharArray() : new char[0]);
                keyStore = candidate;
                break;
            } catch (Exception ignored) {}
        }

        // Every failure was swallowed, so this one message covers both a wrong password and an
        // unsupported format.
        if (keyStore == null) {
            throw new IllegalArgumentException("Unable to load keystore with the provided password or format.");
        }

        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            java.security.cert.Certificate cert = keyStore.getCertificate(alias);
            // Aliases whose certificate is null or not X.509 are skipped and do not appear in the
            // list.
            if (cert instanceof java.security.cert.X509Certificate) {
                 java.security.cert.X509Certificate xCert = (java.security.cert.X509Certificate) cert;
                 KeystoreEntry entry = new KeystoreEntry();
                 entry.alias = alias;
                 entry.algorithm = xCert.getPublicKey().getAlgorithm();
                 // The RSA modulus or the EC curve order gives the size; other key types show 2048.
                 java.security.PublicKey publicKey = xCert.getPublicKey();
                 entry.keySize = publicKey instanceof java.security.interfaces.RSAKey ? ((java.security.interfaces.RSAKey) publicKey).getModulus().bitLength()
                         : publicKey instanceof java.security.interfaces.ECKey ? ((java.security.interfaces.ECKey) publicKey).getParams().getOrder().bitLength() : 2048;
                 entry.creationDate = xCert.getNotBefore();
                 entry.subjectDN = xCert.getSubjectDN().getName();
                 entry.issuerDN = xCert.getIssuerDN().getName();
                 entry.sha1Fingerprint = getFingerprint(xCert, "SHA-1");
                 entry.sha256Fingerprint = getFingerprint(xCert, "SHA-256");
                 entry.md5Fingerprint = getFingerprint(xCert, "MD5");
                 entry.sourceFile = keystoreFile;
                 entry.password = storePassword != null ? storePassword.toCharArray() : new char[0];
                 list.add(entry);
            }
        }
        return list;
    }

    /**
     * Digest calculator helper.
     */
    public static String getFingerprint(java.security.cert.Certificate cert, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] der = cert.getEncoded();
            md.update(der);
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Colons separate bytes and single digits are zero-padded, so byte 0x0A prints as
                // "0A" and a SHA-1 digest gives 20 pairs, 59 characters.
                if (i > 0) sb.append(":");
                String b = Integer.toHexString(digest[i] & 0xFF).toUpperCase();
                if (b.length() == 1) sb.append("0");
                sb.append(b);
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm name or an encoding failure returns "N/A".
            return "N/A";
        }
    }

    /**
     * SHA-256 fingerprint of a DER-encoded X.509 certificate.
     */
    public static String getApkSignatures(byte[] certDer) {
        try {
            // Malformed or null input makes parsing throw, and the result is "Unknown".
            return getFingerprint(signerCertificate(certDer), "SHA-256");
        } catch (Exception e) {
            return "Unknown";
        }
    }

    /** The first certificate of a DER certificate or a PKCS#7 signature block (META-INF/*.RSA). */
    public static java.security.cert.X509Certificate signerCertificate(byte[] block) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (java.security.cert.X509Certificate) cf.generateCertificates(new java.io.ByteArrayInputStream(block)).iterator().next();
    }

    /** Creates a self-signed X.509 certificate (SHA256withRSA) valid from one day ago for the configured number of years. */
    private static java.security.cert.X509Certificate generateSelfSignedCert(KeyPair keyPair, KeyGenParams params) throws Exception {
        long nowMs = System.currentTimeMillis();
        // One day back is 24 * 3600 * 1000 = 86,400,000 ms.
        Date notBefore = new Date(nowMs - 24 * 3600 * 1000L);
        // For 25 years this adds 25 * 365 * 86,400,000 = 788,400,000,000 ms; the 365L keeps the
        // product in long, as it exceeds the int range.
        Date notAfter = new Date(nowMs + (params.validityYears * 365L * 24 * 3600 * 1000L));

        org.bouncycastle.asn1.x500.X500NameBuilder name = new org.bouncycastle.asn1.x500.X500NameBuilder(org.bouncycastle.asn1.x500.style.BCStyle.INSTANCE);
        name.addRDN(org.bouncycastle.asn1.x500.style.BCStyle.CN, params.commonName);
        name.addRDN(org.bouncycastle.asn1.x500.style.BCStyle.OU, params.organizationUnit);
        name.addRDN(org.bouncycastle.asn1.x500.style.BCStyle.O, params.organization);
        name.addRDN(org.bouncycastle.asn1.x500.style.BCStyle.L, params.city);
        name.addRDN(org.bouncycastle.asn1.x500.style.BCStyle.ST, params.state);
        name.addRDN(org.bouncycastle.asn1.x500.style.BCStyle.C, params.country);
        org.bouncycastle.asn1.x500.X500Name subject = name.build();
        org.bouncycastle.cert.X509CertificateHolder holder = new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(
                subject, java.math.BigInteger.valueOf(nowMs), notBefore, notAfter, subject, keyPair.getPublic())
                .build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate()));
        return new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(holder);
    }
}
