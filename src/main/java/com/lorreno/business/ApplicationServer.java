package com.lorreno.business;

/**
 * implement description : 
 * The server is a service container which is in charge of managing and binding them.
 */
public class ApplicationServer extends AbstractServer{

	/**
	 * The configuration may be null; the base class then creates an empty one on first access.
	 */
	public ApplicationServer(ServerConfiguration configuration) {
		super(configuration);
	}

	public ApplicationServer() {
		super();
	}
	
	public void init() {

	}

	public void uninit() {

	}
}
