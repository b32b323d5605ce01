package com.lorreno.business;

/**
 * implement description : like Dao, the Service has the same similarities and purpose.
 * The only difference is service depend on a server which is built for it.
 */
public abstract class AbstractService implements Service {

	/**
	 * Set by the server before init(), so init() may look up other services through it.
	 */
	private Server mServer;
	
	public void setServer(Server server) {
		this.mServer = server;
	}
	
	public Server getServer() {
		return mServer;
	}

	@Override
	public long getServiceId() {
		// Returns 0 unless a subclass overrides it.
		return 0;
	}
	
}
