/*
 * Models one item with label, position, weight, Id, name, img, repertory, number, tjf, bjf, an int
 * tv, urles and a select flag. It implements Parcelable so it can be passed through a Parcel.
 * writeToParcel and CREATOR must stay in step: they move eleven of the thirteen fields in the same
 * order. urles and select are left out, so a rebuilt copy has urles null and select false. The two
 * constructors fill different subsets of fields.
 */
package com.welvenix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestGold implements Parcelable{
	private String label;//图片显示文字
	private int position;
	private double weight;//重量
	private String Id; //产品Id
	private String name; //产品名称
	private String img; //产品图片
	private String repertory;
	private int number; //数量
	private double tjf; //提金费
	private double bjf;//保金费
	private int tv;
	private String urles;
	private boolean select;
	
	public InvestGold() {
		
	}
	/**
	 * Leaves position and tv at 0.
	 */
	public InvestGold(String Id,String label,double weight,String name, String img,
			String repertory,int number, double tjf, double bjf,boolean select,String urles) {
		this.Id=Id;
		this.label=label;
		this.weight = weight;
		this.name = name;
		this.img = img;
		this.repertory = repertory;
		this.number = number;
		this.tjf = tjf;
		this.bjf = bjf;
		this.select = select;
		this.urles = urles;
	}
	
	/**
	 * Leaves label null, bjf 0 and select false; position is set only here or through setPosition.
	 */
	public InvestGold(int position,String Id, double weight,String name, String img,
			String repertory,int number, double tjf,String urles) {
		this.position=position;
		this.Id=Id;
		this.weight = weight;
		this.name = name;
		this.img = img;
		this.repertory = repertory;
		this.number = number;
		this.tjf = tjf;
		this.urles = urles;
	}
	public String getUrles() {
		return urles;
	}
	public void setUrles(String urles) {
		this.urles = urles;
	}
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getRepertory() {
		return repertory;
	}
	public void setRepertory(String repertory) {
		this.repertory = repertory;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public double getTjf() {
		return tjf;
	}
	public void setTjf(double tjf) {
		this.tjf = tjf;
	}
	public double getBjf() {
		return bjf;
	}
	public void setBjf(double bjf) {
		this.bjf = bjf;
	}
	public int getTv() {
		return tv;
	}
	public void setTv(int tv) {
		this.tv = tv;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	/**
	 * Returns 0 because no field is a file descriptor needing special marshalling.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Each write is matched by a read at the same position in CREATOR; inserting, removing or
		// reordering a line here without the same change there makes every later field read from
		// the wrong slot.
		parcel.writeInt(position);
		parcel.writeString(repertory);
		parcel.writeInt(number);
		parcel.writeInt(tv);
		parcel.writeString(Id);
		parcel.writeString(label);
		parcel.writeString(name);
		parcel.writeString(img);
		parcel.writeDouble(weight);
		parcel.writeDouble(tjf);
		parcel.writeDouble(bjf);
	}
	
	/**
	 * Rebuilds an instance through the no-argument constructor and setters, reading ints, strings
	 * and doubles in writeToParcel's order.
	 */
	public static final Creator<InvestGold> CREATOR = new Creator<InvestGold>() {
		public InvestGold createFromParcel(Parcel parcel) {
			InvestGold gold = new InvestGold();
			gold.setPosition(parcel.readInt());
			gold.setRepertory(parcel.readString());
			gold.setNumber(parcel.readInt());
			gold.setTv(parcel.readInt());
			gold.setId(parcel.readString());
			gold.setLabel(parcel.readString());
			gold.setName(parcel.readString());
			gold.setImg(parcel.readString());
			gold.setWeight(parcel.readDouble());
			gold.setTjf(parcel.readDouble());
			gold.setBjf(parcel.readDouble());
			return gold;
		}
		// Returns an array of nulls, sized for the framework to fill.
		public InvestGold[] newArray(int size) {
			return new InvestGold[size];
		}
	};
	
}
