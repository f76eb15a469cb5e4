// A stand-in for the game's client, not part of the server: it prints each state
// the server sends as a line and sends each number typed on standard input.
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import main.Food;
import main.Snake;

public class SnakeClient
{
	@SuppressWarnings("unchecked")
	public static void main(String[]args) throws Exception
	{
		Socket socket=new Socket(args[0],Integer.parseInt(args[1]));
		ObjectOutputStream out=new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		ObjectInputStream in=new ObjectInputStream(socket.getInputStream());
		Thread input=new Thread(()->
		{
			// 0 down, 1 up, 2 right, 3 left, -1 to leave
			Scanner s=new Scanner(System.in);
			try
			{
				while(s.hasNextInt())
				{
					out.writeObject(s.nextInt());
					out.flush();
				}
			}
			catch(IOException e)
			{
			}
		});
		input.setDaemon(true);
		input.start();
		try
		{
			while(true)
			{
				HashMap<Integer,Snake> snakes=(HashMap<Integer,Snake>)in.readObject();
				ArrayList<Food> food=(ArrayList<Food>)in.readObject();
				String line="food "+food.size();
				for(int id:snakes.keySet())
				{
					Snake q=snakes.get(id);
					line+=" | snake "+id+" at "+q.getX(0)+","+q.getY(0)+" length "+q.getLength();
				}
				System.out.println(line);
			}
		}
		catch(IOException e)
		{
			System.out.println("game over");
		}
	}
}
