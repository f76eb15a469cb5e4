/*
 * A snake kept as parallel lists of x and y tile coordinates, head at index 0, with a segment
 * count and a random colour. move shifts each segment into the place of the one ahead and steps
 * the head one tile. When the head lands on food, move re-adds the old tail and removes that food
 * from the shared list. clone copies both lists so the copy is independent.
 */
package main;

import java.io.Serializable;
import java.util.ArrayList;

public class Snake implements Serializable
{
	private static final long serialVersionUID = 1L;
	private ArrayList<Integer> x;
	private ArrayList<Integer> y;
	private int length;
	private int color;
	
	public Snake(int number)
	{
		// a random value from 0 to 0xFFFFFE.
		color=(int)(Math.random()*0x0FFFFFF);
		length=1;
		x=new ArrayList<Integer>();
		// snakes start on the top row four tiles apart: number 0 at x 2, number 1 at x 6.
		x.add(4*number+2);
		y=new ArrayList<Integer>();
		y.add(0);
	}
	
	private Snake(ArrayList<Integer>x2,ArrayList<Integer>y2,int length,int color)
	{
		x=x2;
		y=y2;
		this.length=length;
		this.color=color;
	}
	
	public boolean isPartOfSnake(int x,int y)
	{
		for(int q=0;q<length;q++)
		{
			if(this.x.get(q)==x&&this.y.get(q)==y)
			{
				return true;
			}
		}
		return false;
	}
	
	public int getColor()
	{
		return color;
	}
	
	public int getLength()
	{
		return length;
	}
	
	public int getX(int i)
	{
		return x.get(i);
	}
	
	public int getY(int i)
	{
		return y.get(i);
	}
	
	public void move(Direction d,ArrayList<Food> f)
	{
		// the old tail is saved so eating can append it after the body shifts.
		int tempx=x.get(length-1),tempy=y.get(length-1);
		for(int i=length-1;i>=1;i--)
		{
			x.set(i,x.get(i-1));
			y.set(i,y.get(i-1));
		}
		if(d==Direction.UP)
		{
			y.set(0,y.get(0)-1);
		}
		else if(d==Direction.DOWN)
		{
			y.set(0,y.get(0)+1);
		}
		else if(d==Direction.RIGHT)
		{
			x.set(0,x.get(0)+1);
		}
		else if(d==Direction.LEFT)
		{
			x.set(0,x.get(0)-1);
		}
		// eating food grows the snake by the old tail position
		for(int i=f.size()-1;i>=0;i--)
		{
			if(x.get(0)==f.get(i).getX()&&y.get(0)==f.get(i).getY())
			{
				x.add(tempx);
				y.add(tempy);
				length++;
				f.remove(i);
			}
		}
	}
	
	public Snake clone()
	{
		ArrayList<Integer> x2=new ArrayList<>();
		for(int i:x)
		{
			x2.add(i);
		}
		ArrayList<Integer> y2=new ArrayList<>();
		for(int i:y)
		{
			y2.add(i);
		}
		return new Snake(x2,y2,length,color);
	}
}
