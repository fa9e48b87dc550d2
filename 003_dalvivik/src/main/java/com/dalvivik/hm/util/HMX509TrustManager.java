package com.dalvivik.hm.util;

import com.dalvivik.hm.global.GlobalSettings;
import com.dalvivik.hm.integrate.HMLogger;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.X509TrustManager;

public class HMX509TrustManager implements X509TrustManager
{
	private ArrayList<String> trustedIssuers;
	
	private boolean trustSelfSignedCert = true;
	
	private boolean trustAnyCert = false;
	
	private HMLogger hMlogger;
	
	/**
	 * @param trustedIssuers : A list of valid and trusted server certificate issuers
	 */
	public HMX509TrustManager(ArrayList<String> trustedIssuers)
	{
		this.trustedIssuers = trustedIssuers;
		
		this.hMlogger = GlobalSettings.getHMLogger();
	}
	
	/**
	 * @param trustedIssuers : A list of valid and trusted server certificate issuers
	 * @param trustSelfSignedCert : set true to trust self signed server certificate
	 * @param trustAnyCert : set true to trust all or any server certificate.
	 */
	public HMX509TrustManager(ArrayList<String> trustedIssuers, boolean trustSelfSignedCert, boolean trustAnyCert)
	{
		this(trustedIssuers);
		
		this.trustSelfSignedCert = trustSelfSignedCert;
		
		this.trustAnyCert = trustAnyCert;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) 
	throws CertificateException 
	{
		//leaving it empty as this is not used for now
	}

	/**
	 * @param issuer : The issuer name of the server certificate
	 * @param subject : The subject name of the server certificate
	 * @return true : if the server is trusted
	 */
	public boolean isServerTrusted(String issuer, String subject)
	{
		boolean currTrust = false;
		
		if(issuer == null || subject == null)
		{
			//since there is no issuer or subject name then this is not trusted
			this.hMlogger.error("HMX509TrustManager.isServerTrusted(): Either issuer or subject is null");
			return currTrust;
		}
		
		if(this.trustAnyCert)
		{
			//if trust any cert then Trust It
			this.hMlogger.warn("HMX509TrustManager.isServerTrusted(): WARNING: Set to trust any server certificate. Potential Security Risk.");
			currTrust = true;
			return currTrust;
		}
		
		if(issuer.equalsIgnoreCase(subject))
		{
			this.hMlogger.warn("HMX509TrustManager.isServerTrusted(): issuer and subject should not be the same - "+issuer);
			
			if(this.trustSelfSignedCert)
			{
				//if TrustSelfSignedCerts is set to true then trust
				currTrust = true;
				return currTrust;
			}
		}
		
		for(int i = 0; i < this.trustedIssuers.size(); i++)
		{
			if(issuer.indexOf(this.trustedIssuers.get(i)) != -1)
			{
				currTrust = true;
				break;
			}
		}
	
		return currTrust;
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
	throws CertificateException
	{
		boolean serverTrusted = false;
		
			for(int i = 0; !this.trustAnyCert && i < chain.length; i++)
			{
				//each certificate must be in its validity period and signed by the next one, a last self-signed one by itself
				chain[i].checkValidity();
				try
				{
					if(i + 1 < chain.length)
						chain[i].verify(chain[i + 1].getPublicKey());
					else if(chain[i].getIssuerX500Principal().equals(chain[i].getSubjectX500Principal()))
						chain[i].verify(chain[i].getPublicKey());
				}
				catch(GeneralSecurityException e)
				{
					throw new CertificateException("HMX509TrustManager.checkServerTrusted(): certificate " + i + " of the chain has a bad signature.", e);
				}
			}
		
			for(int i = 0; i < chain.length; i++)
			{
				if(isServerTrusted(chain[i].getIssuerX500Principal().getName(), chain[i].getSubjectX500Principal().getName()))
				{
					serverTrusted = true;
					break;
				}
			}
		
		if(!serverTrusted)
		{
			throw new CertificateException("HMX509TrustManager.checkServerTrusted(): Non-Trusted certificate found.");
		}
	}


	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}

}
