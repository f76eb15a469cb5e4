/*
 * Turns each packet from a client into a direction for that client's snake, or closes and forgets
 * the client. Directions are stored in Main.directions and take effect on the next update tick.
 */
package server;

import main.Direction;
import main.Main;

public class EventListener {

	public void received(Object data,Connection connection)
	{
		int packet=-1;
		try
		{
			// data that is not an Integer makes the cast throw, leaving packet at -1.
			packet=(int)data;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// -1 or an unreadable packet drops the connection and its snake
		if(packet==-1)
		{
			ConnectionHandler.connections.get(connection.id).close();
			ConnectionHandler.connections.remove(connection.id);
			try
			{
				Main.snakes.remove(connection.id);
			}
			catch(Exception e)
			{
			}
		}
		else if(Main.snakes.get(connection.id)!=null)
		{
			// a turn that reverses the last applied direction is ignored, e.g. DOWN after UP. 0
			// maps to DOWN, 1 to UP, 2 to RIGHT, 3 to LEFT, and other values do nothing.
			if(packet==0&&Main.lastDirections.get(connection.id)!=Direction.UP)
			{
				Main.directions.put(connection.id, Direction.DOWN);
			}
			else if(packet==1&&Main.lastDirections.get(connection.id)!=Direction.DOWN)
			{
				Main.directions.put(connection.id, Direction.UP);
			}
			else if(packet==2&&Main.lastDirections.get(connection.id)!=Direction.LEFT)
			{
				Main.directions.put(connection.id, Direction.RIGHT);
			}
			else if(packet==3&&Main.lastDirections.get(connection.id)!=Direction.RIGHT)
			{
				Main.directions.put(connection.id, Direction.LEFT);
			}
		}
	}
	
}
