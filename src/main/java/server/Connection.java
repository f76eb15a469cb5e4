/*
 * Runs one thread per client that reads objects from the socket and hands each one to an
 * EventListener while holding the Main.class lock, so message handling never overlaps other code
 * locked on Main.class. When a read fails, the client is reported as -1 unless the socket was
 * already closed here. sendObject writes and flushes one object back to the client.
 */
package server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import main.Main;

public class Connection extends Thread {

	public final int id;
	private Socket socket;
	private ObjectOutputStream out;
	
	public Connection(Socket socket,int id) throws IOException
	{
		this.socket=socket;
		this.id=id;
		// The stream header is flushed at once because the client's ObjectInputStream constructor
		// blocks until it has read that header.
		out=new ObjectOutputStream(socket.getOutputStream());
		out.flush();
	}
	
	public void run()
	{
		EventListener listener=new EventListener();
		try
		{
			// The input stream is opened here rather than in the constructor because it blocks
			// until the client's header arrives, which would stall the accept loop in Server.
			ObjectInputStream in=new ObjectInputStream(socket.getInputStream());
			while(true)
			{
				Object data=in.readObject();
				synchronized(Main.class)
				{
					listener.received(data,this);
				}
			}
		}
		catch(Exception e)
		{
			// a client that is gone or sends what can't be read leaves as with -1
			synchronized(Main.class)
			{
				// A socket closed through close() needs no -1 report, so an intentional disconnect
				// is not handled twice.
				if(!socket.isClosed())
				{
					listener.received(-1,this);
				}
			}
		}
	}
	
	public void sendObject(Object o)
	{
		try
		{
			out.writeObject(o);
			out.flush();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void close()
	{
		try
		{
			socket.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
}
