/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TimeStampTokenInfo;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Group M: timestamps (RFC 3161) from the key of the certificate that code 9 answers on the group
 * asked (the TSA certificate on tss, the signing certificate on svs). Requests, timestamps and
 * certificates come as DER (first byte 0x30) or as Base64 text; a timestamp is a token (DER
 * ContentInfo), or a whole TimeStampResp where the standard forms (2140001...) give one. Requests
 * the server makes hold the SM3 digest of the data (a given 20-byte hash is taken as SHA-1).
 * A timestamp verifies when its TSA certificate (the one given, else the one inside, else the
 * group's) is issued by the stand-in CA, the token's signature and certificate reference hold,
 * and its imprint equals the digest of the original (or the given hash) when there is one;
 * boolean answers are state 0 / 10001, int answers 1 (valid) / 0. Info types: 1 genTime
 * (GeneralizedTime text), 2 signature value (Base64), 3 TSA certificate (Base64, empty when the
 * token carries none), 4 TSA certificate serial (hex); others 10003.
 */
final class TimestampCommands {

    /** The stand-in TSA's policy. */
    static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("2.999.1");

    private static final AtomicLong SERIAL = new AtomicLong();

    private TimestampCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(20, r -> Reply.text(Base64.toBase64String(request(r.bytes(0), false, true))));
        server.on(213, r -> Reply.ok(request(r.bytes(0), false, r.bool(1))));
        server.on(218, r -> Reply.ok(request(r.bytes(0), true, r.bool(1))));
        server.on(21, r -> Reply.text(Base64.toBase64String(stamp(keys, r, r.bytes(0), true))));
        server.on(210, r -> Reply.text(Base64.toBase64String(stamp(keys, r, r.bytes(0), false))));
        server.on(214, r -> Reply.ok(stamp(keys, r, r.bytes(0), true)));
        server.on(22, r -> Reply.text(Base64.toBase64String(token(keys, r, TSPAlgorithms.SM3, digest(TSPAlgorithms.SM3, r.bytes(0))).getEncoded())));
        server.on(2140001, r -> Reply.ok(respond(keys, r, new TimeStampRequest(der(r.bytes(0)))).getEncoded()));
        server.on(23, r -> yesNo(problem(keys, r, r.bytes(0), null, null, null)));
        server.on(230, r -> yesNo(problem(keys, r, r.bytes(0), r.bytes(1), null, null)));
        Handler verify = r -> Reply.ok(problem(keys, r, r.bytes(0), null, r.bytes(1), null) == null ? 1 : 0);
        server.on(211, verify);
        server.on(215, verify);
        server.on(2150001, verify);
        Handler byCert = r -> Reply.ok(problem(keys, r, r.bytes(0), r.bytes(1), r.bytes(2), null) == null ? 1 : 0);
        server.on(212, byCert);
        server.on(216, byCert);
        server.on(219, r -> Reply.ok(problem(keys, r, r.bytes(1), r.bytes(0), null, r.bytes(2)) == null ? 1 : 0));
        Handler info = r -> info(parse(r.bytes(0)), r.integer(1));
        server.on(24, info);
        server.on(217, info);
        server.on(2170001, info);
    }

    /** The response of the group's TSA to a request. */
    static TimeStampResponse respond(Keys keys, Request r, TimeStampRequest request) throws Exception {
        X509Certificate tsaCert = CertCommands.own(keys, r);
        TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().setProvider(Keys.BC).build(Keys.SM2_SIGN, CertCommands.ownKey(keys, r).getPrivate(), tsaCert),
                new JcaDigestCalculatorProviderBuilder().setProvider(Keys.BC).build().get(
                        new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.oiw.OIWObjectIdentifiers.idSHA1)),
                POLICY);
        generator.addCertificates(new JcaCertStore(Collections.singletonList(tsaCert)));
        TimeStampResponseGenerator responder = new TimeStampResponseGenerator(generator, TSPAlgorithms.ALLOWED);
        return responder.generate(request, BigInteger.valueOf(SERIAL.incrementAndGet()), new Date());
    }

    /** A token over a digest made with the given algorithm (e.g. TSPAlgorithms.SM3). */
    static TimeStampToken token(Keys keys, Request r, ASN1ObjectIdentifier digestAlgorithm, byte[] digest) throws Exception {
        TimeStampRequestGenerator requests = new TimeStampRequestGenerator();
        requests.setCertReq(true);
        return respond(keys, r, requests.generate(digestAlgorithm, digest)).getTimeStampToken();
    }

    /** A DER TimeStampReq over data (or over the given hash), asking for the TSA certificate or not. */
    private static byte[] request(byte[] data, boolean hashed, boolean certReq) throws Exception {
        TimeStampRequestGenerator requests = new TimeStampRequestGenerator();
        requests.setCertReq(certReq);
        return requests.generate(hashed && data.length == 20 ? TSPAlgorithms.SHA1 : TSPAlgorithms.SM3,
                hashed ? data : digest(TSPAlgorithms.SM3, data)).getEncoded();
    }

    /** The DER token answering a request; without the TSA certificate when withCert is false. */
    private static byte[] stamp(Keys keys, Request r, byte[] request, boolean withCert) throws Exception {
        TimeStampRequest asked = new TimeStampRequest(der(request));
        if (!withCert) {
            TimeStampRequestGenerator requests = new TimeStampRequestGenerator();
            requests.setCertReq(false);
            asked = requests.generate(asked.getMessageImprintAlgOID(), asked.getMessageImprintDigest(), asked.getNonce());
        }
        TimeStampResponse response = respond(keys, r, asked);
        if (response.getTimeStampToken() == null) {
            throw new IllegalArgumentException("the request is refused: " + response.getStatusString());
        }
        return response.getTimeStampToken().getEncoded();
    }

    /** Why the timestamp does not verify, or null when it does (see the class comment). */
    private static String problem(Keys keys, Request r, byte[] ts, byte[] cert, byte[] original, byte[] hash) {
        try {
            TimeStampToken token = parse(ts);
            X509CertificateHolder tsa = cert != null ? new X509CertificateHolder(der(cert)) : tsaCert(token);
            if (tsa == null) {
                tsa = new JcaX509CertificateHolder(CertCommands.own(keys, r));
            }
            if (!tsa.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(Keys.BC).build(keys.caCert))) {
                return "the TSA certificate is not issued by the stand-in CA";
            }
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Keys.BC).build(tsa));
            TimeStampTokenInfo info = token.getTimeStampInfo();
            byte[] expected = hash != null ? hash : original != null ? digest(info.getMessageImprintAlgOID(), original) : null;
            return expected == null || Arrays.equals(expected, info.getMessageImprintDigest()) ? null : "the timestamp is over other data";
        } catch (Exception e) {
            return "the timestamp does not verify: " + e.getMessage();
        }
    }

    private static MessageEntity info(TimeStampToken token, int type) throws Exception {
        X509CertificateHolder tsa = tsaCert(token);
        switch (type) {
            case 1:
                return Reply.text(token.getTimeStampInfo().toASN1Structure().getGenTime().getTimeString());
            case 2:
                return Reply.text(Base64.toBase64String(token.toCMSSignedData().getSignerInfos().get(token.getSID()).getSignature()));
            case 3:
                return Reply.text(tsa == null ? "" : Base64.toBase64String(tsa.getEncoded()));
            case 4:
                return Reply.text(token.getSID().getSerialNumber().toString(16));
            default:
                return Reply.error(Reply.NOT_FOUND, "no timestamp info of type " + type);
        }
    }

    /** The TSA certificate the token carries, or null. */
    @SuppressWarnings("unchecked")
    private static X509CertificateHolder tsaCert(TimeStampToken token) {
        Collection<X509CertificateHolder> in = token.getCertificates().getMatches(token.getSID());
        return in.isEmpty() ? null : in.iterator().next();
    }

    /** A token, or the token of a TimeStampResp. */
    private static TimeStampToken parse(byte[] ts) throws Exception {
        byte[] der = der(ts);
        try {
            return new TimeStampToken(new CMSSignedData(der));
        } catch (Exception e) {
            return new TimeStampResponse(der).getTimeStampToken();
        }
    }

    /** DER as it is (first byte 0x30), else Base64 text decoded. */
    private static byte[] der(byte[] in) {
        return in[0] == 0x30 ? in : Base64.decode(in);
    }

    private static byte[] digest(ASN1ObjectIdentifier algorithm, byte[] data) throws Exception {
        DigestCalculator digest = new JcaDigestCalculatorProviderBuilder().setProvider(Keys.BC).build().get(new AlgorithmIdentifier(algorithm));
        digest.getOutputStream().write(data);
        return digest.getDigest();
    }

    private static MessageEntity yesNo(String problem) {
        return Reply.yesNo(problem == null, problem);
    }
}
