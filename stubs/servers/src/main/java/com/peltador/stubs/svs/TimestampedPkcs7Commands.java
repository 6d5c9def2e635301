/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Base64;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Group G: PKCS#7 with an RFC 3161 timestamp over each signature value, kept as the unsigned
 * attribute id-aa-timeStampToken, and countersignatures (RFC 5652 §11.4).
 * <p>
 * Check results (6005, 90011 as INT, 7002 as text): 1 signature and timestamp valid, the signer
 * certificate within its validity and issued by the stand-in CA; 2 the same but the timestamp is
 * missing or wrong; 5 only the signature is valid; 0 the signature does not verify. A detached
 * message is checked over its own messageDigest attribute. Info types of 6006: 1 timestamp time,
 * 2 messageDigest (Base64), 3 signer certificate (Base64), 4 timestamp token (Base64).
 */
final class TimestampedPkcs7Commands {

    private static final ASN1ObjectIdentifier TOKEN = PKCSObjectIdentifiers.id_aa_signatureTimeStampToken;

    private TimestampedPkcs7Commands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(6004, r -> Reply.ok(Pkcs7Commands.der(stamp(keys, r, new CMSSignedData(Pkcs7Commands.signDigest(keys, r.bytes(0))), null))));
        server.on(7001, r -> Reply.ok(Pkcs7Commands.der(stamp(keys, r, p7(r.bytes(0)), null))));
        server.on(6007, r -> Reply.ok(Pkcs7Commands.der(stamp(keys, r, p7(r.bytes(0)), token(Pkcs7Commands.der(r.bytes(1)))))));
        server.on(6005, r -> Reply.ok(check(keys, p7(r.bytes(0)))));
        server.on(90011, r -> Reply.ok(check(keys, p7(r.bytes(0)))));
        server.on(7002, r -> Reply.text(String.valueOf(check(keys, p7(r.bytes(0))))));
        server.on(6006, r -> {
            CMSSignedData signed = p7(r.bytes(0));
            SignerInformation signer = first(signed);
            TimeStampToken token = tokenOf(signer);
            int type = r.integer(1);
            String info = type == 1 ? (token == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(token.getTimeStampInfo().getGenTime()))
                    : type == 2 ? b64(Pkcs7Commands.messageDigest(signer))
                    : type == 3 ? b64(Pkcs7Commands.certificate(signed, signer).getEncoded())
                    : type == 4 ? (token == null ? null : b64(token.getEncoded())) : null;
            return info == null ? Reply.error(Reply.NOT_FOUND, "the signature holds no info of type " + type) : Reply.text(info);
        });
        server.on(7003, r -> Reply.ok(Pkcs7Commands.der(counterSign(keys, p7(r.bytes(0)), r.str(1)))));
        server.on(7004, r -> Reply.text(counterReport(p7(r.bytes(0)), p7(r.bytes(1)))));
    }

    private static CMSSignedData p7(byte[] derOrBase64) throws Exception {
        return new CMSSignedData(Pkcs7Commands.der(derOrBase64));
    }

    private static SignerInformation first(CMSSignedData signed) {
        return signed.getSignerInfos().getSigners().iterator().next();
    }

    private static String b64(byte[] value) {
        return value == null ? null : Base64.toBase64String(value);
    }

    /** A token from DER of a TimeStampToken or of a TimeStampResp. */
    private static TimeStampToken token(byte[] der) throws Exception {
        boolean response = !(ASN1Sequence.getInstance(der).getObjectAt(0) instanceof ASN1ObjectIdentifier);
        return response ? new TimeStampResponse(der).getTimeStampToken() : new TimeStampToken(new CMSSignedData(der));
    }

    private static TimeStampToken tokenOf(SignerInformation signer) throws Exception {
        AttributeTable unsigned = signer.getUnsignedAttributes();
        Attribute attribute = unsigned == null ? null : unsigned.get(TOKEN);
        return attribute == null ? null : new TimeStampToken(ContentInfo.getInstance(attribute.getAttrValues().getObjectAt(0)));
    }

    /** True when the TSA's signature verifies and the token is over this signature value. */
    private static boolean covers(TimeStampToken token, byte[] signature) {
        try {
            X509CertificateHolder tsa = (X509CertificateHolder) token.getCertificates().getMatches(token.getSID()).iterator().next();
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Keys.BC).build(tsa));
            byte[] digest = MessageDigest.getInstance(token.getTimeStampInfo().getMessageImprintAlgOID().getId(), Keys.BC).digest(signature);
            return Arrays.equals(digest, token.getTimeStampInfo().getMessageImprintDigest());
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds a timestamp over each signer's signature: the given token, else one from the group's TSA. */
    private static CMSSignedData stamp(Keys keys, Request r, CMSSignedData signed, TimeStampToken given) throws Exception {
        List<SignerInformation> signers = new ArrayList<SignerInformation>();
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            byte[] signature = signer.getSignature();
            TimeStampToken token = given != null ? given : TimestampCommands.token(keys, r, new ASN1ObjectIdentifier(signer.getDigestAlgOID()),
                    MessageDigest.getInstance(signer.getDigestAlgOID(), Keys.BC).digest(signature));
            if (!covers(token, signature)) {
                throw new IllegalArgumentException("the timestamp is not over the signature value");
            }
            AttributeTable unsigned = signer.getUnsignedAttributes();
            unsigned = (unsigned == null ? new AttributeTable(new ASN1EncodableVector()) : unsigned.remove(TOKEN))
                    .add(TOKEN, token.toCMSSignedData().toASN1Structure());
            signers.add(SignerInformation.replaceUnsignedAttributes(signer, unsigned));
        }
        return CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers));
    }

    private static int check(Keys keys, CMSSignedData signed) throws Exception {
        SignerInformation signer = first(signed);
        byte[] p7 = Pkcs7Commands.der(signed);
        if (!Pkcs7Commands.verify(p7, null, signed.getSignedContent() == null ? Pkcs7Commands.messageDigest(signer) : null)) {
            return 0;
        }
        X509Certificate cert = Keys.cert(Pkcs7Commands.certificate(signed, signer).getEncoded());
        try {
            cert.checkValidity();
            cert.verify(keys.caCert.getPublicKey(), Keys.BC);
        } catch (Exception e) {
            return 5;
        }
        TimeStampToken token = tokenOf(signer);
        return token != null && covers(token, signer.getSignature()) ? 1 : 2;
    }

    /**
     * Adds to each signer a countersignature by the server's signing key. Its signed attributes
     * carry a copy of the signer's signed attributes of the listed types (";"-separated OIDs);
     * contentType and messageDigest are the countersignature's own.
     */
    private static CMSSignedData counterSign(Keys keys, CMSSignedData signed, String oids) throws Exception {
        List<SignerInformation> signers = new ArrayList<SignerInformation>();
        for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
            ASN1EncodableVector copied = new ASN1EncodableVector();
            for (String oid : oids.split(";")) {
                if (oid.trim().isEmpty() || CMSAttributes.contentType.getId().equals(oid.trim()) || CMSAttributes.messageDigest.getId().equals(oid.trim())) {
                    continue;
                }
                Attribute attribute = signer.getSignedAttributes() == null ? null : signer.getSignedAttributes().get(new ASN1ObjectIdentifier(oid.trim()));
                if (attribute == null) {
                    throw new IllegalArgumentException("the signature has no signed attribute " + oid.trim());
                }
                copied.add(attribute);
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(Keys.BC).build())
                    .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(copied)))
                    .build(new JcaContentSignerBuilder(Keys.algorithm(keys.signCert.getPublicKey())).setProvider(Keys.BC).build(keys.signKey.getPrivate()), keys.signCert));
            signers.add(SignerInformation.addCounterSigners(signer, generator.generateCounterSigners(signer)));
        }
        Set<X509CertificateHolder> certs = new LinkedHashSet<X509CertificateHolder>(signed.getCertificates().getMatches(null));
        certs.add(new JcaX509CertificateHolder(keys.signCert));
        return CMSSignedData.replaceCertificatesAndCRLs(CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers)),
                new JcaCertStore(certs), signed.getAttributeCertificates(), signed.getCRLs());
    }

    /**
     * XML report: whether the countersigned message holds the original's signature and it
     * verifies, then each countersignature with its signer's serial, validity and attribute types.
     */
    private static String counterReport(CMSSignedData original, CMSSignedData countersigned) throws Exception {
        SignerInformation signer = first(countersigned);
        boolean same = Arrays.equals(first(original).getSignature(), signer.getSignature()) && Pkcs7Commands.verify(Pkcs7Commands.der(countersigned),
                null, countersigned.getSignedContent() == null ? Pkcs7Commands.messageDigest(signer) : null);
        StringBuilder xml = new StringBuilder("<CounterSignResult><Signature valid=\"" + (same ? 1 : 0) + "\"/>");
        for (SignerInformation counter : signer.getCounterSignatures().getSigners()) {
            boolean valid;
            try {
                valid = counter.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Keys.BC).build(Pkcs7Commands.certificate(countersigned, counter)));
            } catch (Exception e) {
                valid = false;
            }
            StringBuilder types = new StringBuilder();
            for (Attribute a : counter.getSignedAttributes().toASN1Structure().getAttributes()) {
                types.append(types.length() == 0 ? "" : ";").append(a.getAttrType().getId());
            }
            xml.append("<CounterSignature serial=\"").append(counter.getSID().getSerialNumber().toString(16)).append("\" valid=\"")
                    .append(valid ? 1 : 0).append("\" attributes=\"").append(types).append("\"/>");
        }
        return xml.append("</CounterSignResult>").toString();
    }
}
