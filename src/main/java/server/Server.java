/*
 * Accepts clients in its own thread and numbers them from 0 in accept order. Each Connection is
 * registered in ConnectionHandler.connections, and before the game runs a Snake is also put into
 * Main.snakes, all under the Main.class lock. shutdown closes the listening socket, which ends the
 * loop, and then closes every registered connection.
 */
package server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import main.Main;
import main.Snake;

public class Server extends Thread {

	private ServerSocket serverSocket;
	
	public Server(int port)
	{
		try
		{
			serverSocket=new ServerSocket(port);
		}
		catch(IOException e)
		{
			// Rethrown unchecked so a port that can't be bound fails the constructor directly.
			throw new UncheckedIOException(e);
		}
	}
	
	// each player gets the next id; one who joins before the game starts also gets a snake
	public void run()
	{
		// id still advances after a failed accept, so that id is skipped.
		for(int id=0;!serverSocket.isClosed();id++)
		{
			try
			{
				Connection c=new Connection(serverSocket.accept(),id);
				synchronized(Main.class)
				{
					if(!Main.running)
					{
						Main.snakes.put(id,new Snake(id));
					}
					ConnectionHandler.connections.put(id,c);
				}
				// The thread starts only after registration, so its first message finds the
				// connection in the map.
				c.start();
			}
			catch(IOException e)
			{
				// accept throws once shutdown closes the socket; that case is expected and is not
				// printed.
				if(!serverSocket.isClosed())
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public void shutdown()
	{
		try
		{
			serverSocket.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		for(Connection c:ConnectionHandler.connections.values())
		{
			c.close();
		}
	}
	
}
