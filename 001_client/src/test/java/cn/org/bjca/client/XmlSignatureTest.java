/*
 * Signs an XML order and a non-XML string with the engine. It then checks the enveloped result,
 * its info fields, and that any edit to the content or the signature value is refused. One check
 * does not go through the engine: the returned signature value is verified with SM3withSM2 from
 * the Bouncy Castle provider against the signing certificate.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.security.Signature;
import java.security.cert.X509Certificate;

import static org.junit.jupiter.api.Assertions.*;

/** XML signatures (the stand-in's enveloped form) and their info. */
class XmlSignatureTest {

    private static final String ORDER = "<order id=\"7\"><item qty=\"2\">paper &amp; ink</item></order>";

    @Test
    void signsVerifiesAndReadsInfo() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String signed = engine.signDataByXML(ORDER);
        // The Signature element sits inside the root, just before </order>.
        assertTrue(signed.startsWith("<order id=\"7\"><item qty=\"2\">paper &amp; ink</item><Signature "), signed);
        assertTrue(engine.verifySignedDataByXML(signed));
        assertEquals(ORDER, engine.getXMLSignatureInfo(signed, 1));
        X509Certificate cert = StandIn.server().keys.signCert;
        assertEquals(Base64.toBase64String(cert.getEncoded()), engine.getXMLSignatureInfo(signed, 2));
        Signature check = Signature.getInstance("SM3withSM2", "BC");
        check.initVerify(cert);
        check.update(ORDER.getBytes("UTF-8"));
        // Verifying the UTF-8 bytes of ORDER directly shows the signature covers the original
        // text, not the enveloped form.
        assertTrue(check.verify(Base64.decode(engine.getXMLSignatureInfo(signed, 3))));
        String text = engine.signDataByXML("not xml: 1 < 2");
        assertTrue(engine.verifySignedDataByXML(text));
        // Text that is not XML is wrapped in a Data element, with < escaped.
        assertEquals("<Data>not xml: 1 &lt; 2</Data>", engine.getXMLSignatureInfo(text, 1));
    }

    @Test
    void changedContentOrSignatureIsRefused() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String signed = engine.signDataByXML(ORDER);
        assertFalse(engine.verifySignedDataByXML(signed.replace("qty=\"2\"", "qty=\"3\"")));
        String value = engine.getXMLSignatureInfo(signed, 3);
        String other = engine.getXMLSignatureInfo(engine.signDataByXML(ORDER.replace('7', '8')), 3);
        assertFalse(engine.verifySignedDataByXML(signed.replace(value, other)));
        assertFalse(engine.verifySignedDataByXML(ORDER), "no signature at all");
    }
}
