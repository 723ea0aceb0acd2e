/*
 * Extends CertSignBase; its ServiceLocator init call runs after the base constructor's lookups.
 */
package app.cert.apply;

import app.core.ServiceLocator;

public class CertSignService extends CertSignBase {

	public CertSignService(){
		ServiceLocator de = ServiceLocator.getInstance();
		de.init();
	}
	@Override
	public void finalize(){
		
	}


}
