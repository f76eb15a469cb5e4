/*
 * A food item on one grid tile, placed at random on a free tile and serializable so copies can be
 * sent to clients. Snakes eat it when their head lands on its x and y.
 */
package main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Food implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int x,y;
	
	/**
	 * The loop only ends once it finds a free tile, so the snakes and food must leave at least one
	 * tile open.
	 */
	public Food(ArrayList<Food>f,HashMap<Integer,Snake>s)
	{
		// pick random tiles until one is free of snakes and other food
		boolean collide=true;
		while(collide==true)
		{
			collide=false;
			x=(int)(Math.random()*Main.WIDTH);
			y=(int)(Math.random()*Main.HEIGHT);
			for(Snake q:s.values())
			{
				if(q.isPartOfSnake(x,y))
				{
					collide=true;
				}
			}
			for(Food q:f)
			{
				if(q.x==x&&q.y==y)
				{
					collide=true;
				}
			}
		}
	}
	
	private Food(int x,int y)
	{
		this.x=x;
		this.y=y;
	}
	
	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
	
	/**
	 * update sends a fresh copy with the same tile to connections.
	 */
	public Food clone()
	{
		return new Food(x,y);
	}
}
