/*
 * Holds a provider URL string; its handler method has an empty body.
 */
package org.zenvaro.cse.act.service.provider;

import org.zenvaro.cse.act.service.publish.ServicePublishTemplate;

public class Provider {

	
	String ProviderURL="";
	public void DealwithProvider(ServicePublishTemplate SPT)
	{
	}
	
}
