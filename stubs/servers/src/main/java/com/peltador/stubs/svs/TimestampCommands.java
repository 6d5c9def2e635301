/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/** Group M: timestamps (RFC 3161) from the stand-in's TSA certificate. */
final class TimestampCommands {

    /** The stand-in TSA's policy. */
    static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.156.112562.2.1.1");

    private static final AtomicLong SERIAL = new AtomicLong();

    private TimestampCommands() {
    }

    static void register(SigningServer server) {
    }

    /** The TSA's response to a request. */
    static TimeStampResponse respond(Keys keys, TimeStampRequest request) throws Exception {
        TimeStampTokenGenerator generator = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().setProvider(Keys.BC).build(Keys.SM2_SIGN, keys.tsaKey.getPrivate(), keys.tsaCert),
                new JcaDigestCalculatorProviderBuilder().setProvider(Keys.BC).build().get(
                        new org.bouncycastle.asn1.x509.AlgorithmIdentifier(org.bouncycastle.asn1.oiw.OIWObjectIdentifiers.idSHA1)),
                POLICY);
        generator.addCertificates(new JcaCertStore(Collections.singletonList(keys.tsaCert)));
        TimeStampResponseGenerator responder = new TimeStampResponseGenerator(generator, TSPAlgorithms.ALLOWED);
        return responder.generate(request, BigInteger.valueOf(SERIAL.incrementAndGet()), new Date());
    }

    /** A token over a digest made with the given algorithm (e.g. TSPAlgorithms.SM3). */
    static TimeStampToken token(Keys keys, ASN1ObjectIdentifier digestAlgorithm, byte[] digest) throws Exception {
        TimeStampRequestGenerator requests = new TimeStampRequestGenerator();
        requests.setCertReq(true);
        return respond(keys, requests.generate(digestAlgorithm, digest)).getTimeStampToken();
    }
}
