/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Group H: the stand-in's own enveloped XML signature. A Signature element (XMLDSig namespace) is
 * appended to the root; it holds the SM3 digest and the SM3withSM2 signature of the document
 * without it (serialized by the JDK's identity transform, no XML declaration), and the signer
 * certificate. Input that is not XML is signed as the text of a Data element. Info types of 17:
 * 1 the signed document, 2 signer certificate (Base64), 3 signature value (Base64).
 */
final class XmlCommands {

    static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

    private XmlCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(5, r -> Reply.text(sign(keys, r.bytes(0))));
        server.on(6, r -> Reply.yesNo(verify(r.bytes(0)), "the XML signature does not verify"));
        server.on(17, r -> {
            Document doc = parse(r.bytes(0));
            Element signature = detach(doc);
            int type = r.integer(1);
            String info = type == 1 ? new String(serialize(doc), StandardCharsets.UTF_8)
                    : type == 2 ? text(signature, "X509Certificate") : type == 3 ? text(signature, "SignatureValue") : null;
            return info == null ? Reply.error(Reply.NOT_FOUND, "the XML signature holds no info of type " + type) : Reply.text(info);
        });
    }

    private static String sign(Keys keys, byte[] data) throws Exception {
        Document doc;
        try {
            doc = parse(data);
        } catch (Exception notXml) {
            doc = builder().newDocument();
            doc.appendChild(doc.createElement("Data")).setTextContent(new String(data, StandardCharsets.UTF_8));
        }
        byte[] signed = serialize(doc);
        // The element only borrows the XMLDSig namespace and element names. Both DigestValue and
        // SignatureValue are taken over the document as serialized before this element is added,
        // with no canonicalization and no Transforms element. W3C XML Signature instead digests
        // the referenced data through its transforms and signs the canonicalized SignedInfo. A
        // standard XMLDSig verifier therefore rejects these signatures, and verify here checks
        // only this layout.
        Element signature = doc.createElementNS(DSIG, "Signature");
        signature.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", DSIG);
        Element info = add(signature, "SignedInfo", null);
        add(info, "SignatureMethod", null).setAttribute("Algorithm", "urn:sm3withsm2");
        Element reference = add(info, "Reference", null);
        reference.setAttribute("URI", "");
        add(reference, "DigestMethod", null).setAttribute("Algorithm", "urn:sm3");
        add(reference, "DigestValue", Base64.toBase64String(MessageDigest.getInstance("SM3", Keys.BC).digest(signed)));
        add(signature, "SignatureValue", Base64.toBase64String(Keys.sign(keys.signKey.getPrivate(), signed)));
        add(add(add(signature, "KeyInfo", null), "X509Data", null), "X509Certificate", Base64.toBase64String(keys.signCert.getEncoded()));
        doc.getDocumentElement().appendChild(signature);
        return new String(serialize(doc), StandardCharsets.UTF_8);
    }

    /** False, never an exception, for a wrong or malformed document. */
    private static boolean verify(byte[] xml) {
        try {
            Document doc = parse(xml);
            Element signature = detach(doc);
            byte[] signed = serialize(doc);
            return Arrays.equals(MessageDigest.getInstance("SM3", Keys.BC).digest(signed), Base64.decode(text(signature, "DigestValue")))
                    && Keys.verify(Keys.cert(Base64.decode(text(signature, "X509Certificate"))).getPublicKey(), signed,
                    Base64.decode(text(signature, "SignatureValue")));
        } catch (Exception e) {
            return false;
        }
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }

    private static Document parse(byte[] xml) throws Exception {
        DocumentBuilder builder = builder();
        builder.setErrorHandler(new DefaultHandler());
        return builder.parse(new ByteArrayInputStream(xml));
    }

    /** Takes the Signature element (the root's last child element) out of the document. */
    private static Element detach(Document doc) {
        Node last = doc.getDocumentElement().getLastChild();
        if (!(last instanceof Element) || !DSIG.equals(last.getNamespaceURI()) || !"Signature".equals(last.getLocalName())) {
            throw new IllegalArgumentException("the document holds no enveloped signature");
        }
        return (Element) doc.getDocumentElement().removeChild(last);
    }

    private static Element add(Element parent, String name, String text) {
        Element child = parent.getOwnerDocument().createElementNS(DSIG, name);
        child.setTextContent(text);
        return (Element) parent.appendChild(child);
    }

    private static String text(Element signature, String name) {
        return signature.getElementsByTagNameNS(DSIG, name).item(0).getTextContent();
    }

    private static byte[] serialize(Document doc) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }
}
