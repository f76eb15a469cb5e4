/*
 * Runs the game server. It asks for a port, starts the Server, fills the grid with MAX_FOOD items,
 * shows the host address and sends the starting state. Then, every 200 ms, update moves each
 * snake, refills food, removes dead snakes, sends snakes and food to every connection, and ends
 * the game once at most one snake remains. All state lives in static maps keyed by connection id,
 * shared with EventListener, which writes directions and removes snakes.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import server.Connection;
import server.ConnectionHandler;
import server.Server;

public class Main {

	public static final int WIDTH=30;
	public static final int HEIGHT=30;
	public static final int TILESIZE=30;
	public static final double SPF=0.2;
	public static final int MAX_FOOD=20;
	public static Timer timer;
	public static boolean running;
	public static HashMap<Integer,Snake> snakes;
	public static HashMap<Integer,Direction> directions;
	/**
	 * the direction applied on the last tick; EventListener checks it to refuse a turn straight
	 * back onto the body.
	 */
	public static HashMap<Integer,Direction> lastDirections;
	public static ArrayList<Food> food;
	public static Server server;
	
	public static void main(String[]args)
	{
		// parseInt throws on input that is not a number, before the server starts.
		int port=Integer.parseInt(JOptionPane.showInputDialog("enter port"));
		server=new Server(port);
		server.start();
		running=false;
		snakes=new HashMap<Integer,Snake>();
		food=new ArrayList<Food>();
		directions=new HashMap<Integer,Direction>();
		lastDirections=new HashMap<Integer,Direction>();
		while(food.size()<MAX_FOOD)
		{
			food.add(new Food(food,snakes));
		}
		try 
		{
			InetAddress i=InetAddress.getLocalHost();
			JTextField f=new JTextField(i.getHostAddress());
			f.setEditable(false);
			f.setBackground(null);
			f.setBorder(null);
			JOptionPane.showMessageDialog(null,f);
		} 
		catch (UnknownHostException e1) 
		{
			e1.printStackTrace();
		}
		running=true;
		// update runs on the Swing event thread every 200 ms, which is five ticks a second.
		timer=new Timer(200,new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				Main.update();
			}
			
		});
		// players join and leave only under Main's lock, so the connections stay put while they are sent to
		synchronized(Main.class)
		{
			for(Connection q:ConnectionHandler.connections.values())
			{
				// the first send shares the live Snake and Food objects, not clones.
				HashMap<Integer,Snake> snakeCopy=new HashMap<Integer,Snake>();
				for(int i:snakes.keySet())
				{
					snakeCopy.put(i, snakes.get(i));
				}
				q.sendObject(snakeCopy);
				ArrayList<Food> fCopy=new ArrayList<Food>();
				for(Food f:food)
				{
					fCopy.add(f);
				}
				q.sendObject(fCopy);
			}
		}
		timer.start();
	}
	
	public static synchronized void update()
	{
		for(int i:snakes.keySet())
		{
			// a direction stays null until the player sends a valid turn, and a null direction
			// leaves the head in place.
			snakes.get(i).move(directions.get(i),food);
			lastDirections.put(i, directions.get(i));
		}
		// refill after eating, so MAX_FOOD items are on the board before collisions are checked.
		while(food.size()<MAX_FOOD)
		{
			food.add(new Food(food,snakes));
		}
		HashMap<Integer,Boolean> snakeDead=new HashMap<Integer,Boolean>();
		// deaths are gathered first and removed afterwards, so two heads on one tile both die and
		// the map is not changed while it is being iterated.
		for(int i:snakes.keySet())
		{
			boolean dead=false;
			// off-grid head, e.g. x 30 with WIDTH 30 is out.
			if(snakes.get(i).getX(0)<0||snakes.get(i).getX(0)>=WIDTH||snakes.get(i).getY(0)<0||snakes.get(i).getY(0)>=HEIGHT)
			{
				dead=true;
			}
			for(Snake q:snakes.values())
			{
				if(snakes.get(i)!=q)
				{
					if(q.isPartOfSnake(snakes.get(i).getX(0), snakes.get(i).getY(0)))
					{
						dead=true;
					}
				}
				else
				{
					// start at index 1 so the head does not match itself.
					for(int x=1;x<q.getLength();x++)
					{
						if(q.getX(x)==q.getX(0)&&q.getY(x)==q.getY(0))
						{
							dead=true;
						}
					}
				}
			}
			snakeDead.put(i,dead);
		}
		for(int i:snakeDead.keySet())
		{
			if(snakeDead.get(i)==true)
			{
				snakes.remove(i);
			}
		}
		// deep copies of this tick's state are sent, not the objects the next tick changes.
		HashMap<Integer,Snake> snakeCopy=new HashMap<Integer,Snake>();
		for(int i:snakes.keySet())
		{
			snakeCopy.put(i,snakes.get(i).clone());
		}
		ArrayList<Food> fCopy=new ArrayList<Food>();
		for(Food f:food)
		{
			fCopy.add(f.clone());
		}
		for(Connection q:ConnectionHandler.connections.values())
		{
			q.sendObject(snakeCopy);
			q.sendObject(fCopy);
		}
		// one survivor or none stops the timer and shuts the server down; with fewer than two
		// players this happens on the first tick.
		if(snakes.size()<=1)
		{
			server.shutdown();
			timer.stop();
			running=false;
		}
	}
	
}
