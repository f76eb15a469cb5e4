/*
 * registry of client connections keyed by id, shared by Main and EventListener.
 */
package server;

import java.util.HashMap;

public class ConnectionHandler {

	public static HashMap<Integer,Connection> connections=new HashMap<Integer,Connection>();
	
}
