/*
 * Signs DATA with the server's key through several raw signature forms and verifies each against
 * the server certificate, with OTHER as the altered input. Besides the engine's own verifiers, the
 * time-stamped form is checked directly with Bouncy Castle CMS. Two further tests fix the
 * contract: a wrong signature returns false, and an empty data argument throws before any request
 * reaches the server.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/** Raw signatures on data: DER, no-DER, by public key, with certificate check, with time, all-info. */
class SignatureTest {

    private static final byte[] DATA = "order 7: ship 3 crates".getBytes(StandardCharsets.UTF_8);
    private static final byte[] OTHER = "order 7: ship 9 crates".getBytes(StandardCharsets.UTF_8);

    @Test
    void signsAndVerifiesEveryForm() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String cert = engine.getServerCertificate();
        byte[] sig = Base64.decode(engine.signData(DATA));
        assertTrue(engine.verifySignedData(cert, DATA, sig));
        byte[] plain = engine.signDataNoDER(DATA);
        // The NoDER form is the bare r||s pair, 32 bytes each, not a DER SEQUENCE.
        assertEquals(64, plain.length);
        assertTrue(engine.verifySignedDataNoDER(cert, DATA, plain));
        assertFalse(engine.verifySignedDataNoDER(cert, OTHER, plain));
        // Type 3 from getCertInfo is Base64 that the byte[] overload of verifySignedData accepts
        // in place of the certificate text.
        assertTrue(engine.verifySignedData(Base64.decode(engine.getCertInfo(cert, 3)), DATA, sig));
        // Results come back as text codes: "0" means success. String.valueOf of 0x800B0003 is
        // "-2146762749" because the high bit makes the int negative.
        assertEquals("0", engine.verifySignedDataAndCert(cert, DATA, sig));
        assertEquals(String.valueOf(0x800B0003), engine.verifySignedDataAndCert(cert, OTHER, sig));

        // signDataAndTime gives a detached CMS structure, so the content is supplied here. The
        // signer must carry a signingTime attribute and verify with the server's signing
        // certificate.
        CMSSignedData timed = new CMSSignedData(new CMSProcessableByteArray(DATA), engine.signDataAndTime(DATA));
        SignerInformation signer = timed.getSignerInfos().getSigners().iterator().next();
        assertNotNull(signer.getSignedAttributes().get(CMSAttributes.signingTime));
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(StandIn.server().keys.signCert)));
        // The output of signDataReAllInfo is fed straight back into verifySignedDataByAllInfo, and
        // 0 means it verified.
        assertEquals(0, engine.verifySignedDataByAllInfo(engine.signDataReAllInfo(DATA)));
    }

    @Test
    void aBadSignatureIsFalseNotAnException() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String cert = engine.getServerCertificate();
        byte[] sig = Base64.decode(engine.signData(DATA));
        assertFalse(engine.verifySignedData(cert, OTHER, sig));
    }

    @Test
    void anEmptyArgumentIsRefusedBeforeAnyRequest() throws Exception {
        String cert = StandIn.engine().getServerCertificate();
        // Comparing the server's completed-task count before and after shows that the empty data
        // is refused with code 10030 without a request being sent.
        long sent = StandIn.server().completedTasks.get();
        CommonClientException refused = assertThrows(CommonClientException.class, () -> StandIn.engine().verifySignedData(cert, new byte[0], DATA));
        assertEquals(10030, refused.getErrCode());
        assertEquals(sent, StandIn.server().completedTasks.get());
    }
}
