/*
 * Holds the static entry points of a client library: they set connection settings and logging,
 * then hand out engine objects that are cached and reused, and the class declares every operation
 * those engines must implement. Settings reach ConnConfigReader through setProperties, or through
 * setProfileName, which loads a file and then calls setProperties. setLogPath and setProfilePath
 * choose LoggerUtil's output directory. getInstance looks engines up in the shared map listApp,
 * and on a miss builds a DefaultSecurityEngineDeal under the class lock. The one-argument form
 * first runs GroupManager.init when the map is empty, so settings should be in place before that
 * first call.
 */
package cn.org.bjca.client.security;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.ConnConfigReader;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.manager.GroupManager;
import cn.org.bjca.client.utils.GetPathUtil;
import cn.org.bjca.client.valuebean.P7SignInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Concrete engines extend this type. The factories below only ever create
 * DefaultSecurityEngineDeal and store it in listApp. That map is not declared in this class, so it
 * is reached through SuperEngine. The one-argument factory keys it by application name and the
 * three-argument factory by name@ip:port, so both kinds of key share one map.
 */
public abstract class SecurityEngineDeal
  implements SuperEngine
{
	static {
		// The static block runs once, when the class is first initialised, and before any static
		// method here can run. So the three log file names are already set when setLogPath or
		// setProfilePath later picks the directory they are written into.
		LoggerUtil.setDebugName("SVSClient_debug.log");
		LoggerUtil.setSystemName("SVSClient_system.log");
		LoggerUtil.setErrorName("SVSClient_error.log");
	}
	
  /**
   * Rejects an empty Properties with false, and in that case ConnConfigReader is not called at
   * all. A null argument throws NullPointerException at prop.size(). The method locks the class
   * monitor, the same lock the other static setters and the getInstance slow paths use.
   */
  public static synchronized boolean setProperties(Properties prop)
  {
    // Only emptiness is checked here. A Properties with any entry, even one unrelated to
    // connections, is passed on and reported as true.
    if (prop.size() == 0) {
      return false;
    }
    ConnConfigReader.setProperties(prop);
    return true;
  }

  
  /**
   * Plain string concatenation builds the path. "/opt/app" becomes "/opt/app/logs/", a trailing
   * slash gives "/opt/app//logs/", and a null argument becomes "null/logs/". Calling this after
   * setProfilePath replaces the directory that setProfilePath chose.
   */
  public static synchronized void setLogPath(String logPath)
  {
	  LoggerUtil.setLogPath(logPath + "/logs/");
  }
  
  /**
   * Reads a properties file from the given path and forwards its entries to setProperties. Any
   * exception while opening or parsing the file, including a missing file, is swallowed and the
   * result stays false. The result is also false when the file parses but holds no entries. The
   * nested call to the synchronized setProperties takes the same class monitor again, and Java
   * monitors are reentrant, so this does not deadlock.
   */
  public static synchronized boolean setProfileName(String filePath)
  {
    File confFile = new File(filePath);
    FileInputStream fis = null;
    boolean pro = false;
    try
    {
      // A missing or unreadable path throws FileNotFoundException here. The catch below absorbs
      // it, and fis stays null, so the finally block skips close.
      fis = new FileInputStream(confFile);
      Properties properties = new Properties();
      properties.load(fis);
      // pro takes setProperties' answer, so a file that was read without error but holds no keys
      // still yields false.
      pro = setProperties(properties);
    }
    catch (Exception e){
      // an unreadable configuration file leaves the result false
    } finally {
      // The stream is closed whether loading worked or not. A failure to close is only printed and
      // does not change the value returned.
      try {
        if (fis != null) {
          fis.close();
        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }

    }

    return pro;
  }

  /**
   * Stores rootPath as the profile directory. It also sets a log directory under it, but only when
   * no log path has been chosen yet. Example: with no earlier setLogPath, "/srv/conf" makes logs
   * go to "/srv/conf/logs/". If setLogPath("/var/x") ran first, the log path stays "/var/x/logs/".
   */
  public static synchronized void setProfilePath(String rootPath)
  {
    GetPathUtil.setProfileDir(rootPath);
    String logPath = LoggerUtil.getLogPath();
    // Both null and the empty string count as "not set", so an explicit choice made earlier
    // through setLogPath is never overwritten here.
    if ((logPath == null) || ("".equals(logPath)))
    {
      LoggerUtil.setLogPath(rootPath + "/logs/", false);
    }
  }

  /**
   * Returns the engine for appName, creating it on first use. Cached engines come back without any
   * network work. The first lookup after the map is found empty runs GroupManager.init, and a
   * false result there becomes InitException. A fresh engine is cached only when its
   * getActiveThreadNum probe returns zero or more. Otherwise the caller still gets the new engine,
   * but the next call builds and probes another one.
   */
  public static SecurityEngineDeal getInstance(String appName)
          throws SVSConnectException, ApplicationNotFoundException, InitException
  {
    SecurityEngineDeal sed = null;
    // The empty check sits outside any lock, and it is true again on every call for as long as
    // nothing has been cached. So when each probe so far has returned a negative count,
    // GroupManager.init runs again on each call.
    if (listApp.size() == 0) {
      boolean isSuccess = GroupManager.init();
      if (!isSuccess) {
        throw new InitException("SecurityEngineDeal initialization error! Please check connection configure!");
      }

    }

    // Fast path without a lock: a hit returns the shared instance, so every caller using the same
    // name shares one engine object and any state it keeps.
    if (listApp.containsKey(appName)) {
      sed = (SecurityEngineDeal)listApp.get(appName);
    } else {
      // Only a miss takes the class lock. The second containsKey covers another thread that cached
      // the same name between the unlocked check and acquiring the lock. Without it, two engines
      // could be built and one put would overwrite the other.
      synchronized(SecurityEngineDeal.class)
      {
        if (listApp.containsKey(appName)) {
          sed = (SecurityEngineDeal)listApp.get(appName);
        } else {
          DefaultSecurityEngineDeal safeEng = new DefaultSecurityEngineDeal(appName);
          // The probe result decides whether the engine is cached. Example: num 3 caches it under
          // appName, and num -1 returns it uncached. Exceptions thrown by the probe leave the
          // method before the put, so nothing is cached in that case.
          int num = safeEng.getActiveThreadNum();
          if (num >= 0) {
            listApp.put(appName, safeEng);
          }
          // The new engine is returned straight from inside the synchronized block, which releases
          // the lock on exit. The later return of sed is reached only on the two cache-hit paths.
          return safeEng;
        }
      }
    }

    return sed;
  }

  /**
   * Returns an engine tied to a specific server address, cached under a composite key, and unlike
   * the one-argument form it never runs GroupManager.init. The probe's exceptions are converted:
   * SVSConnectException is reported again with a generic connection message, and
   * ParameterOutRangeException becomes ApplicationNotFoundException. Any other
   * CommonClientException is printed, and the engine is still cached and returned.
   */
  public static SecurityEngineDeal getInstance(String appName, String ip, int port)
          throws SVSConnectException, ApplicationNotFoundException
  {
    SecurityEngineDeal sed = null;
    // Example: appName "svs", ip "host-a", port 8000 give the key "svs@host-a:8000". The same name
    // with another port gets its own engine. A one-argument call with the same name uses the bare
    // "svs" key and never collides with this one.
    String appKey = appName + "@" + ip + ":" + port;
    if (!listApp.containsKey(appKey)) {
      synchronized (SecurityEngineDeal.class) {
        // Re-checked under the class lock, so concurrent first calls for one key build only one
        // engine. A thread that loses the race falls through to read the winner's entry.
        if (!listApp.containsKey(appKey)) {
          DefaultSecurityEngineDeal safeEng = new DefaultSecurityEngineDeal(appName);
          try {
            // The returned count is ignored. This overload caches the engine whenever the probe
            // does not throw one of the two rethrown exceptions, even for a count below zero.
            safeEng.getActiveThreadNum(ip, port);
          } catch (SVSConnectException e) {
            e.printStackTrace();
            // A new exception is thrown, so the caller loses the original cause and message. The
            // stack trace printed just above is the only trace of them.
            throw new SVSConnectException("Connection error! Please check network connections!");
          } catch (ParameterOutRangeException pe) {
            // An out-of-range probe parameter is reported to callers as an unknown application
            // name, and nothing is cached for the key, so a later call probes again.
            throw new ApplicationNotFoundException("The application name is not exist!");
          } catch (CommonClientException e) {
            e.printStackTrace();
          }
          // Reached after a successful probe, and also after a CommonClientException that was only
          // printed. In the second case an engine whose probe failed stays cached under this key
          // for every later call.
          listApp.put(appKey, safeEng);
          return safeEng;
        }
        sed = (SecurityEngineDeal)listApp.get(appKey);
      }
    }

    // A single read that serves two cases: the unlocked hit, and the locked case where another
    // thread cached the key first. The assignment inside the block is overwritten here with the
    // same entry.
    sed = (SecurityEngineDeal)listApp.get(appKey);

    return sed;
  }

  /**
   * The parameters match the address form of getInstance, but the return type is void, so failure
   * can only surface as one of the two declared exceptions.
   */
  public abstract void setAppAddress(String appName, String ip, int port)
          throws SVSConnectException, ParameterOutRangeException;

  /**
   * Returns a boolean and declares no checked exception. Nothing in this class removes an entry
   * from listApp, so a later getInstance for the same key returns this same object even after this
   * call.
   */
  public abstract boolean finalizeEngine();

  public abstract String getServerCertificate()
          throws SVSConnectException;

  public abstract String signDataByP7DetachForJit(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  /**
   * Unlike verifySignedData, which returns boolean, this verification returns a String, so callers
   * must read the result text rather than test a flag.
   */
  public abstract String verifySignedDataByP7DetachForJit(byte[] inData, String signValue)
          throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException;

  public abstract byte[] encodeEnvelopedDataForJit(String cert, byte[] inData)
          throws CommonClientException, UnsupportedEncodingException, ParameterTooLongException, SVSConnectException;

  public abstract byte[] decodeEnvelopedDataForJit(byte[] envelopedData)
          throws CommonClientException, SVSConnectException, UnsupportedEncodingException, ParameterTooLongException;

  public abstract byte[] decodeEnvelopedDataForJitNoId(byte[] envelopedData)
          throws CommonClientException, SVSConnectException, UnsupportedEncodingException, ParameterTooLongException;

  /**
   * Verification by serial number returns an int, while the certificate-based verifySignedData
   * overloads return boolean. Callers switching between them must change how they test the
   * outcome.
   */
  public abstract int verifySignatureBySN(String certSN, String inData, String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract int validateAndSaveCert(String cert)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract int verifySignatureByCertOrSN(String cert, String inData, String signValue, String certSN)
          throws ParameterTooLongException, SVSConnectException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  /**
   * Paired with the byte[] overload below. Passing a literal null as the only argument cannot
   * compile, because String and byte[] are equally specific, so such a call needs a cast.
   */
  public abstract String signDataReAllInfo(String inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String signDataReAllInfo(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract int verifySignedDataByAllInfo(String signedInfo)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract int verifySignedDataByAllInfo(byte[] signedInfo)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  /**
   * Declares the checked UnsupportedEncodingException, which the signDataReAllInfo pair above does
   * not. Both signData overloads force callers to handle it.
   */
  public abstract String signData(String inData)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract String signData(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract byte[] signDataAndTime(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] signDataReByte(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] signDataNoDER(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  /**
   * The four verifySignedData overloads differ only in whether cert, inData and signValue are
   * String or byte[]. A call with a null literal in one of those positions can match several
   * overloads and fails to compile unless it is cast.
   */
  public abstract boolean verifySignedData(String cert, String inData, String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract boolean verifySignedData(String cert, byte[] inData, String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract boolean verifySignedData(String cert, byte[] inData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract boolean verifySignedDataNoDER(String cert, byte[] inData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract String verifySignedDataAndCert(String cert, byte[] inData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract String signFile(String filePath)
          throws SVSConnectException, CommonClientException;

  public abstract boolean verifySignedFile(String cert, String filePath, String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract String symmEncryptData(String key, String inData)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  public abstract byte[] symmEncryptData(String key, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  /**
   * The algorithm is chosen by the int alg, and its accepted values are not defined in this type.
   * ParameterOutRangeException is among the declared exceptions.
   */
  public abstract byte[] symmEncryptData(byte[] key, byte[] inData, int alg)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  /**
   * Extends the three-argument form with an explicit iv and a padding switch. The decrypt
   * counterpart below takes the same extra pair, so both ends must be given matching values.
   */
  public abstract byte[] symmEncryptDataIsPadding(byte[] key, byte[] inData, int alg, byte[] iv, boolean padding)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  public abstract byte[] symmDecryptData(byte[] key, byte[] encData, int alg)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  public abstract byte[] symmDecryptDataIsPadding(byte[] key, byte[] encData, int alg, byte[] iv, boolean padding)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  /**
   * The encryptFile and decryptFile pairs each exist with and without a byte[] iv, and they are
   * the only symmetric operations here that declare InitException.
   */
  public abstract boolean encryptFile(String key, String inFile, String outFile)
          throws ParameterTooLongException, InitException, CommonClientException, SVSConnectException;

  public abstract boolean encryptFile(String key, byte[] iv, String inFile, String outFile)
          throws ParameterTooLongException, InitException, CommonClientException, SVSConnectException;

  public abstract boolean decryptFile(String key, String inFile, String outFile)
          throws ParameterTooLongException, InitException, CommonClientException, SVSConnectException;

  public abstract boolean decryptFile(String key, byte[] iv, String inFile, String outFile)
          throws ParameterTooLongException, InitException, CommonClientException, SVSConnectException;

  public abstract String symmDecryptData(String key, String encData)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  public abstract byte[] symmDecryptData(String key, byte[] encData)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, CommonClientException;

  public abstract String signDataByP7Attach(String inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String signDataByP7Attach(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] signDataByP7AttrDetach(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String verifySignedDataByP7AttrDetach(byte[] inData, String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract byte[] signDataByP7AttrAttach(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String verifySignedDataByP7AttrAttach(byte[] inData, String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String signDataByP7Detach(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract boolean verifySignedDataByP7Attach(String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String verifySignedDataByP7Detach(byte[] inData, String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  /**
   * The int and String overloads of getP7SignatureInfo both take an int selector and declare
   * ParameterOutRangeException. The byte[] form returns raw bytes where the String form returns
   * text.
   */
  public abstract String getP7SignatureInfo(String signValue, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract byte[] getP7SignatureInfo(byte[] signValue, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract P7SignInfo getP7InfoFromP7SignFile(String filePath)
          throws CommonClientException, SVSConnectException;

  public abstract String signDataByXML(String xml)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String signDataByXML(byte[] xml)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract boolean verifySignedDataByXML(String signedXml)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract boolean verifySignedDataByXML(byte[] signedXml)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String getXMLSignatureInfo(String signedXml, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract String getXMLSignatureInfo(byte[] signedXml, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract String pubKeyEncrypt(String cert, String inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract byte[] pubKeyEncrypt(String cert, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String priKeyDecrypt(String encData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] priKeyDecrypt(byte[] encData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] encodeEnvelopedData(String cert, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract boolean encodeEnvelopedFile(String cert, String inFile, String outFile)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, ParameterOutRangeException, InitException, CommonClientException;

  public abstract boolean decodeEnvelopedFile(String inFile, String outFile)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, ParameterOutRangeException, InitException, CommonClientException;

  public abstract byte[] decodeEnvelopedData(byte[] envelopedData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] encodeSignEnvelopedData(String cert, byte[] inData)
          throws CommonClientException, SVSConnectException;

  public abstract byte[] decodeSignEnvelopedData(byte[] envelopedData)
          throws CommonClientException, SVSConnectException;

  public abstract byte[] signHashedData(byte[] hashData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] signHashedDataPkcs7_detach(byte[] hashData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  /**
   * Declares only SVSConnectException and ParameterTooLongException, a narrower set than its
   * neighbours. Other failures from an implementation must arrive as unchecked exceptions or as a
   * false result.
   */
  public abstract boolean verifySignHashedDataPkcs7_detach(byte[] hashData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException;

  public abstract boolean verifySignatureByHashedData(String cert, byte[] hashData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract byte[] createP7DetachedAndTimeStampedData(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] signP7DetachedAndTS(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  /**
   * Returns an int, while verifyP7DetachedSignature below returns boolean, so the timestamped and
   * plain detached checks report outcomes differently.
   */
  public abstract int verifyP7DetachedAndTimeStampedData(byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract int verifyP7DetachedAndTS(byte[] inData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException, ParameterOutRangeException, ParameterInvalidException, UnkownException;

  public abstract String getP7DetachedAndTimeStampedDataInfo(byte[] signValue, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract boolean verifyP7DetachedSignature(byte[] inData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract byte[] signBigData(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract boolean verifySignedBigData(String cert, byte[] inData, byte[] signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnkownException, CommonClientException;

  public abstract String generatP7CounterSign(String signValue)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract String verifyP7CounterSign(byte[] counterSign)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract byte[] generatP7CounterSignYbq(byte[] p7sign, String oids)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract String verifyP7CounterSignYbq(byte[] inData, byte[] counterSign)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  /**
   * The only verifySignedData overload taking the certificate as bytes. It declares no
   * ParameterInvalidException, so callers catching that type for the String-cert forms need
   * different handling here.
   */
  public abstract boolean verifySignedData(byte[] cert, byte[] inData, byte[] signValue)
          throws UnsupportedEncodingException, SVSConnectException, CommonClientException, ParameterTooLongException;

  public abstract byte[] decodeEnvelopedData_MOF(byte[] envelopedData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract byte[] decodeP7Envelope(String uid, String envelopedData)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract String getCertReqInfoList(String condition, int start, int count)
          throws CommonClientException, SVSConnectException, ParameterTooLongException;

  public abstract String signDataByID(String keyId, String inData)
          throws CommonClientException, SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract String signHashDataByID(String keyId, byte[] hashData)
          throws CommonClientException, SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract boolean verifySignedDataByID(String keyId, String inData, String signValue)
          throws CommonClientException, SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract boolean verifySignedHashDataByID(String keyId, byte[] hashData, String signValue)
          throws CommonClientException, SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract String getCertByID(String keyId)
          throws CommonClientException, SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract String getCertReqInfoTotal(String condition)
          throws CommonClientException, SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract String getCertReqInfoByID(String keyId)
          throws CommonClientException, SVSConnectException, ParameterTooLongException, UnsupportedEncodingException;

  public abstract byte[] initKey()
          throws SVSConnectException, ParameterOutRangeException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract byte[] authRequest(byte[] request, byte[] key)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, UnsupportedEncodingException, CommonClientException;

  public abstract String signDataByP7DetachForMOFJit(byte[] inData)
          throws CommonClientException, SVSConnectException;

  public abstract String verifySignedDataByP7DetachForMOFJit(byte[] inData, String signValue)
          throws CommonClientException, SVSConnectException;

  public abstract byte[] encodeP7EnvelopedDataForMOFJit(String cert, byte[] inData)
          throws CommonClientException, SVSConnectException;

  public abstract byte[] decodeP7EnvelopedDataForMOFJit(byte[] envelopedData)
          throws CommonClientException, SVSConnectException;

  public abstract String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] hashData, byte[] signValue)
          throws CommonClientException, UnsupportedEncodingException, SVSConnectException, ParameterTooLongException;

  /**
   * Declares the broad Exception and returns an array of byte arrays, so callers must catch
   * Exception and check each element the implementation fills.
   */
  public abstract byte[][] verifyAndDecodeP7SignEnvelop(String uid, String signEnvelop, boolean verify)
          throws Exception;

  public abstract int verifySignedDataByP7AttachWithHash(String signValue)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] SG_generateKeyPair()
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] SG_SM2EncData(byte[] pubKey, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] SG_SM2DecData(byte[] priKey, byte[] encData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  /**
   * Returns nothing, and SG_SM3Final below takes no input, so whatever SG_SM3Final returns can
   * only come from state held by the engine or its class, such as data passed here earlier.
   * Engines are shared per key through getInstance, so such state would also be shared by every
   * caller of that engine.
   */
  public abstract void SG_SM3UpDate(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] SG_SM3Final()
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] SG_EncECBData(byte[] key, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] SG_DecECBData(byte[] key, byte[] encData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract boolean decryptFileLocal(String key, String inFile, String outFile)
          throws CommonClientException, SVSConnectException;

  public abstract boolean signFileByP7Attach(String inFile, String outFile)
          throws CommonClientException, SVSConnectException;

  public abstract boolean verifySignedFileByP7Attach(String filePath)
          throws CommonClientException, SVSConnectException;

  /**
   * Takes and returns lists of strings and is the only pair here that declares IOException. alg
   * and mode are plain ints with no range check in this type.
   */
  public abstract List<String> encryptForPms(int alg, int mode, List<String> dataList)
          throws IOException, SVSConnectException, CommonClientException;

  public abstract List<String> decryptForPms(int alg, int mode, List<String> dataList)
          throws IOException, CommonClientException, SVSConnectException;

  public abstract String createTimeStampRequest(String inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String createTimeStampRequest(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String createTimeStamp(String request)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String createTimeStampNoCert(String request)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String createTSByOriginalData(String inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String createTSByOriginalData(byte[] inData)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract boolean verifyTimeStamp(String timeStamp)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract int verifyTimeStamp(String timeStamp, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract boolean verifyTimeStampByCert(String timeStamp, String cert)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract int verifyTimeStampByCert(String timeStamp, String cert, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String getTimeStampInfo(String timeStamp, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract String createTSRequest(byte[] inData, boolean withCert)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String createTS(String request)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract int verifyTS(String timeStamp, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract int verifyTSByCert(String timeStamp, String cert, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException;

  public abstract String getTSInfo(String timeStamp, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract String createTSRequestByFile(String filePath, boolean withCert)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException;

  /**
   * Declares no checked exception at all, unlike createTSRequestByFile just above, so an
   * implementation can only report failure through its return value or an unchecked exception.
   */
  public abstract String createTSRequestByHash(byte[] hashData, boolean withCert);

  /**
   * Declares SVSConnectException alone. The int result is the only channel for every other
   * outcome, including invalid input.
   */
  public abstract int verifyTSByHash(String timeStamp, byte[] hashData, String cert)
          throws SVSConnectException;

  public abstract int verifyTSByFile(String timeStamp, String filePath)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException, ParameterOutRangeException, UnkownException;

  public abstract String createStandardTSRequest(byte[] inData, boolean withCert)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract String createStandardTS(String request)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract int verifyStandardTS(String timeStamp, byte[] inData)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract String getStandardTSInfo(String timeStamp, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException, UnsupportedEncodingException;

  public abstract boolean saveCert(String cert)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String getCert(String certId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract boolean containsCert(String certId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String getAllCert()
          throws SVSConnectException, CommonClientException;

  /**
   * Paged by beginPos and length, as is getConditionCerts. getConditionCertsLength takes the same
   * three filters without paging, so a caller can get the total before requesting pages.
   */
  public abstract String getPageCerts(int beginPos, int length)
          throws SVSConnectException, CommonClientException;

  public abstract String getConditionCerts(String userName, String uniqId, String serialNum, int beginPos, int length)
          throws SVSConnectException, CommonClientException;

  public abstract int getConditionCertsLength(String userName, String uniqId, String serialNum)
          throws SVSConnectException, CommonClientException;

  public abstract String getAllTempCert()
          throws SVSConnectException, CommonClientException;

  public abstract String getAllTempKeyCertInfo()
          throws SVSConnectException, CommonClientException;

  public abstract int deleteCert(String certId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract int deleteTempCert(String certId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract int deleteTempKeyCertInfo(String oldCardId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract boolean saveKeyCertInfo(String oldCardId, String newCertInfo)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract String updateKeyCert(String keyId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String getTSServerCertificate()
          throws SVSConnectException, CommonClientException;

  public abstract String genRandom(int length)
          throws SVSConnectException, ParameterOutRangeException, CommonClientException;

  public abstract String getCertInfo(String cert, int type)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract String getCertInfoByOid(String cert, String oid)
          throws SVSConnectException, ParameterTooLongException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract int validateCert(String cert)
          throws SVSConnectException, ParameterTooLongException, ParameterInvalidException, ParameterOutRangeException, CommonClientException;

  /**
   * base64Encode, base64Decode and all four hashData overloads declare no checked exception, so
   * callers need no try block. Any failure shows up only as unchecked exceptions or returned
   * values.
   */
  public abstract String base64Encode(byte[] data);

  public abstract byte[] base64Decode(String data);

  /**
   * hashData(String) and hashData(byte[]) make hashData(null) ambiguous at compile time. The two
   * later overloads take an alg name, a cert and, in the last, a userId as well.
   */
  public abstract byte[] hashData(String inData);

  public abstract byte[] hashData(byte[] inData);

  public abstract byte[] hashData(String alg, byte[] inData, String cert);

  public abstract byte[] hashData(String alg, byte[] inData, String cert, byte[] userId);

  /**
   * rv is an int array, so an implementation can write values into it that the caller sees after
   * the call. A caller must pass an array rather than null for that to work. The result is a raw
   * Map, so callers cast its entries themselves.
   */
  public abstract Map getP10(byte[] image, byte[] pdfHash, int[] rv)
          throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract String getPriKey(String keyId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract boolean savePriKey(String keyId, String priKey)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract int deletePriKey(String keyId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  /**
   * The same int[] rv pattern as getP10. The ForGm variant below has an identical parameter list
   * and exception set and differs only in name.
   */
  public abstract byte[] getSignData(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)
          throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract byte[] getSignDataForGm(String respSessionID, byte[] realHash, byte[] onceCert, int[] rv)
          throws SVSConnectException, UnkownException, ParameterOutRangeException, ParameterInvalidException, CommonClientException;

  public abstract byte[] generateP7DetachedByP7AndTimeStampedData(byte[] signValue, byte[] timeStamp)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String getServerCertBySn(String certSN)
          throws SVSConnectException, ParameterInvalidException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract byte[] getJksByAppName(String appName)
          throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException, SVSConnectException;

  public abstract byte[] getP7bByAppName(String appName)
          throws UnsupportedEncodingException, CommonClientException, ParameterTooLongException, SVSConnectException;

  public abstract boolean saveAuditLog(String log)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  /**
   * Filtered by operator, client IP, type and a time window, then paged by start and count.
   * getConditionAuditLogLength takes the same five filters without paging.
   */
  public abstract String getConditionAuditLog(String operator, String clientIP, String opType, String startTime, String endTime, int start, int count)
          throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

  public abstract int getConditionAuditLogLength(String operator, String clientIP, String opType, String startTime, String endTime)
          throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

  public abstract List getBusinessLog(byte[] hashData)
          throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

  public abstract List getTssBusinessLog(byte[] hashData)
          throws SVSConnectException, UnsupportedEncodingException, CommonClientException;

  public abstract String generateCert(String uid, int type, int length)
          throws SVSConnectException, ParameterTooLongException;

  public abstract String getPubKey(String keyId)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract boolean savePubKey(String keyId, String pubKey)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract String getPriKey_Bidding(String keyId)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract boolean savePriKey_Bidding(String keyId, String priKey)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract String getGenerateCert(String keyId)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract boolean saveGenerateCert(String keyId, String cert)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract boolean saveSystemInfo(String uid, String info)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  /**
   * getSystemInfo and getTssSystemInfo each come with a Length method taking the same time window,
   * in the same paging pattern as the audit log queries.
   */
  public abstract String getSystemInfo(String startTime, String endTime, int start, int count)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract int getSystemInfoLength(String startTime, String endTime)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract boolean saveTssSystemInfo(String uid, String info)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract String getTssSystemInfo(String startTime, String endTime, int start, int count)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract int getTssSystemInfoLength(String startTime, String endTime)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  /**
   * genBJTSN and genBJTSNwithoutSFZ each exist with and without an int recount. Only the
   * one-argument genBJTSN declares UnsupportedEncodingException.
   */
  public abstract String genBJTSN(String idNumber)
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract String genBJTSNwithoutSFZ(String birth)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String genBJTSN(String idNumber, int recount)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String genBJTSNwithoutSFZ(String birth, int recount)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract boolean genBJTKey(String keyId)
          throws SVSConnectException, ParameterTooLongException, CommonClientException;

  public abstract String getHashAlg()
          throws SVSConnectException, ParameterTooLongException, UnsupportedEncodingException, CommonClientException;

  public abstract boolean saveCertReqInfo(String keyId, String reqInfo)
          throws CommonClientException, SVSConnectException, ParameterTooLongException;

  public abstract String getLogLevel()
          throws CommonClientException, UnsupportedEncodingException, SVSConnectException;

  public abstract boolean setLogLevel(String level)
          throws CommonClientException, SVSConnectException, UnsupportedEncodingException;

  public abstract boolean setSyslog(String host, int port)
          throws CommonClientException, SVSConnectException, UnsupportedEncodingException;

  public abstract boolean reloadMetricsLog(boolean enable)
          throws CommonClientException, SVSConnectException;

  public abstract String generateOutKeyPair(int alg, int bits)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract String generateP10ByKeys(String keyInfo, String dn, String exDN)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  /**
   * This signDigestP1 takes the digest as byte[], and the later overload takes String keyId and
   * String digest. A call with a null digest literal matches both and needs a cast.
   */
  public abstract String signDigestP1(String priKey, byte[] digest)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  /**
   * Three signDigestP7 overloads exist: this one with a byte[] digest, and two later ones with a
   * String digest. As with signDigestP1, a null digest literal makes the three-argument call
   * ambiguous. Only the later two declare the broad Exception.
   */
  public abstract String signDigestP7(String priKey, byte[] digest, String cert)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] priKeyDecryptByKeys(String priKey, byte[] encData)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract String convertKeyForEncrypt(String keyInfo, String symmKey, String cert)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract String encryptKeyPair(byte[] priKey, byte[] pubKey)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract String genSymKey(int alg)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] symEncrypt(String key, byte[] inData, int alg, byte[] iv)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  public abstract byte[] symDecrypt(String key, byte[] encData, int alg, byte[] iv)
          throws SVSConnectException, CommonClientException, UnsupportedEncodingException;

  /**
   * From here to cancleCert every method declares the broad Exception, so callers cannot tell
   * connection failures from parameter errors by type and must catch Exception.
   */
  public abstract String generateP10(String keyId, String dn, String exDN, int bits, String signAlg)
          throws Exception;


  public abstract String generateCertCHP(String p10, String keyId, String exDN)
          throws Exception;

  public abstract String signDigestP7(String keyId, String digest, String cert)
          throws Exception;

  public abstract String signDigestP7(String keyId, String digest)
          throws Exception;

  public abstract boolean storeCert(String keyId, String cert)
          throws Exception;

  public abstract String getCertByKeyId(String keyId)
          throws Exception;

  public abstract String getPublicKeyByP10(String p10)
          throws Exception;

  public abstract String signDigestP1(String keyId, String digest)
          throws Exception;

  public abstract String getSyncResultList(byte[] dn, byte[] keyType, byte[] keySyncStatus, byte[] certSyncStatus, int start, int count)
          throws Exception;

  public abstract int getSyncResultNum(byte[] dn, byte[] keyType, byte[] keySyncStatus, byte[] certSyncStatus)
          throws Exception;

  public abstract String getEventCertRecordList(byte[] dn, byte[] keyType, byte[] startTime, byte[] endTime, int start, int count)
          throws Exception;

  public abstract int getEventCertRecordNum(byte[] dn, byte[] keyType, byte[] startTime, byte[] endTime)
          throws Exception;

  public abstract boolean loadSyncConf()
          throws Exception;

  public abstract boolean cancleCert(String certSN)
          throws Exception;

  
    /**
     * Returns the wrapper Boolean rather than boolean. A caller that assigns the result to a
     * boolean unboxes it and gets a NullPointerException if an implementation returns null.
     */
    public abstract Boolean FS_saveKeyPair(String keyId, int alg, String data)
            throws SVSConnectException, CommonClientException, UnsupportedEncodingException;
    
    /**
     * Takes an int algIndex, key, iv and data, and declares the broad Exception, unlike the
     * symmetric encryption methods, which list specific exception types.
     */
    public abstract byte[] calculateMAC(int algIndex, byte[] key, byte[] iv, byte[] data)
    		throws Exception;
    
	/**
	 * Every PGP method declares the broad Exception. The key-pair methods identify keys by String
	 * IDs, and the encrypt and decrypt pairs exchange byte arrays.
	 */
	public abstract boolean PGP_GenKeyPair(String keyID, String passphaseStr, String userName, int alg, int bits) throws Exception;

	/**
	 * The argument order differs between these two methods: PGP_ExportPubKey takes format then
	 * keyID, and PGP_ExportSecretKey takes keyID then format. Both are Strings, so swapping them
	 * still compiles.
	 */
	public abstract byte[] PGP_ExportPubKey(String format, String keyID) throws Exception;

	public abstract byte[] PGP_ExportSecretKey(String keyID, String format) throws Exception;

	public abstract boolean PGP_DelKeyPair(String format, String keyID) throws Exception;

	/**
	 * PGP_EncryptAndSignWithIndex and PGP_decryptAndVerifyWithIndex form one pair and
	 * PGP_EncryptAndSign and PGP_decryptAndVerify another. The indexed pair takes key IDs and a
	 * passphrase, while the other takes key ring strings and a file.
	 */
	public abstract byte[] PGP_EncryptAndSignWithIndex(String recipient, String encInfo, String keyid, String passphaseStr, int idLenth, int outindex) throws Exception;

	public abstract byte[] PGP_decryptAndVerifyWithIndex(String keyid, String passphaseStr, String pubKey, String encData) throws Exception;
	
	public abstract byte[] PGP_EncryptAndSign(String sigSecretKeyRing, String rcvPublicKeyRing, String file, int alg, int comAlg) throws Exception;

	public abstract byte[] PGP_decryptAndVerify(String rcvSecretKeyRing, String sigPublicKeyRing, String file) throws Exception; 
  
}
