/*
 * Resets Main's static state the way main does, starts a real Server on a free port, and drives it
 * over raw sockets. The tests cover joining, steering, leaving, unreadable input, one tick of
 * Main.update and the end of a game. Helpers connect with a read timeout, poll a condition for up
 * to five seconds, and retry Food construction until food lands on a given cell.
 */
package server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import main.Direction;
import main.Food;
import main.Main;
import main.Snake;

// Main.main opens dialogs, so each test sets Main up as main does and plays through the real server.
class GameTest {

	private int port;
	
	@BeforeEach
	void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port, which is then released so the Server can bind
		// it.
		try(ServerSocket s=new ServerSocket(0))
		{
			port=s.getLocalPort();
		}
		ConnectionHandler.connections.clear();
		Main.running=false;
		Main.snakes=new HashMap<Integer,Snake>();
		Main.food=new ArrayList<Food>();
		Main.directions=new HashMap<Integer,Direction>();
		Main.lastDirections=new HashMap<Integer,Direction>();
		Main.timer=new Timer(200,null);
		Main.server=new Server(port);
		Main.server.start();
	}
	
	@AfterEach
	void stopServer()
	{
		Main.server.shutdown();
	}
	
	@Test
	void aPlayerJoinsSteersAndLeaves() throws Exception
	{
		Socket client=connect();
		ObjectOutputStream out=new ObjectOutputStream(client.getOutputStream());
		// This constructor doesn't block because the server's Connection already flushed its
		// stream header.
		ObjectInputStream in=new ObjectInputStream(client.getInputStream());
		await(()->Main.snakes.containsKey(0)&&ConnectionHandler.connections.containsKey(0));
		assertEquals(2,Main.snakes.get(0).getX(0));
		// The Integer 0 is a direction; the next await expects it to become DOWN.
		out.writeObject(0);
		out.flush();
		await(()->Main.directions.get(0)==Direction.DOWN);
		// Recording DOWN as last applied makes the following 1 (UP) a reversal, which must be
		// refused.
		Main.lastDirections.put(0,Direction.DOWN);
		out.writeObject(1);
		// Holding the Main.class lock keeps the Connection from handling -1, since it handles
		// messages under the same lock; the client must still be registered after 300 ms.
		synchronized(Main.class)
		{
			out.writeObject(-1);
			out.flush();
			Thread.sleep(300);
			assertTrue(ConnectionHandler.connections.containsKey(0),"a player leaves between ticks, not during one");
		}
		await(()->!ConnectionHandler.connections.containsKey(0));
		assertEquals(Direction.DOWN,Main.directions.get(0),"turning back onto itself is refused");
		assertFalse(Main.snakes.containsKey(0));
		// The server closed the socket, so the client's stream ends.
		assertThrows(EOFException.class,in::readObject);
	}
	
	@Test
	void lateAndBrokenClientsAreHandled() throws Exception
	{
		Socket vanishes=connect();
		await(()->Main.snakes.containsKey(0));
		// From here on, a newly accepted client gets a connection but no snake.
		Main.running=true;
		Socket late=connect();
		ObjectOutputStream out=new ObjectOutputStream(late.getOutputStream());
		await(()->ConnectionHandler.connections.containsKey(1));
		assertFalse(Main.snakes.containsKey(1),"a player who joins after the start gets no snake");
		// A String instead of an Integer must get this client dropped.
		out.writeObject("not a direction");
		out.flush();
		await(()->!ConnectionHandler.connections.containsKey(1));
		// Closing the socket makes the server's read fail, which is reported as -1.
		vanishes.close();
		await(()->!ConnectionHandler.connections.containsKey(0)&&!Main.snakes.containsKey(0));
	}
	
	@Test
	void aTickMovesFeedsKillsAndSendsTheState() throws Exception
	{
		Main.running=true;
		Socket client=connect();
		new ObjectOutputStream(client.getOutputStream());
		ObjectInputStream in=new ObjectInputStream(client.getInputStream());
		await(()->ConnectionHandler.connections.containsKey(0));
		Main.snakes.put(0,new Snake(0));
		// Snake 1 is built like snake 0 and gets no direction, so after the tick its head lies on
		// snake 0's tail.
		Main.snakes.put(1,new Snake(0));
		Main.snakes.put(2,new Snake(1));
		Main.snakes.put(3,new Snake(2));
		Main.directions.put(0,Direction.DOWN);
		Main.directions.put(2,Direction.UP);
		Main.directions.put(3,Direction.RIGHT);
		// Snake 0 moves DOWN from x 2 onto this food, reaching y 1.
		Main.food.add(foodAt(2,1));
		Main.update();
		assertEquals(2,Main.snakes.get(0).getLength(),"snake 0 ate and grew");
		assertEquals(1,Main.snakes.get(0).getY(0));
		assertFalse(Main.snakes.containsKey(1),"snake 1's head is on snake 0's tail");
		assertFalse(Main.snakes.containsKey(2),"snake 2 left the board");
		assertEquals(11,Main.snakes.get(3).getX(0));
		assertEquals(Main.MAX_FOOD,Main.food.size());
		// Each tick sends the snakes map first and then the food list, so they are read in that
		// order.
		HashMap<?,?> sent=(HashMap<?,?>)in.readObject();
		assertEquals(Main.snakes.keySet(),sent.keySet());
		assertEquals(Main.MAX_FOOD,((ArrayList<?>)in.readObject()).size());
		
		Main.food.clear();
		// A second meal brings snake 0 to length three before it is turned back UP.
		Main.food.add(foodAt(2,2));
		Main.update();
		Main.food.clear();
		Main.directions.put(0,Direction.UP);
		Main.update();
		assertFalse(Main.snakes.containsKey(0),"a snake of three that turns back runs into itself");
	}
	
	@Test
	void theGameEndsWhenOneSnakeIsLeft() throws Exception
	{
		Socket client=connect();
		new ObjectOutputStream(client.getOutputStream());
		ObjectInputStream in=new ObjectInputStream(client.getInputStream());
		await(()->Main.snakes.containsKey(0)&&ConnectionHandler.connections.containsKey(0));
		Main.snakes.put(1,new Snake(1));
		Main.running=true;
		// Going UP takes snake 1 off the board, leaving only snake 0, so the game ends.
		Main.directions.put(1,Direction.UP);
		Main.update();
		assertFalse(Main.running);
		assertEquals(1,((HashMap<?,?>)in.readObject()).size());
		// After the final food list, the server closes the connection and stops listening.
		in.readObject();
		assertThrows(EOFException.class,in::readObject);
		assertThrows(ConnectException.class,this::connect);
	}
	
	private Socket connect() throws IOException
	{
		Socket s=new Socket("127.0.0.1",port);
		// A five-second read timeout makes a missing message fail the test instead of hanging it.
		s.setSoTimeout(5000);
		return s;
	}
	
	private static Food foodAt(int x,int y)
	{
		Food f;
		// Food chooses its own cell, so construction is repeated until it lands on (x,y); the
		// empty list keeps existing food out of the choice.
		do
		{
			f=new Food(new ArrayList<Food>(),Main.snakes);
		}
		while(f.getX()!=x||f.getY()!=y);
		return f;
	}
	
	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 10 ms and fails the test after five seconds.
		long end=System.currentTimeMillis()+5000;
		while(!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis()<end,"timed out");
			Thread.sleep(10);
		}
	}
	
}
