/*
 * Models one item with an Id, weight, name, int img, repertory, number and the two doubles tjf and
 * bjf, and can also hold a TextView and two Buttons tied to it. It implements Serializable with
 * the three view fields marked transient. It also exposes a static CREATOR that rebuilds an
 * instance from a Parcel. The constructors fill different subsets of fields; only the
 * eleven-argument one sets weight, repertory, bjf and the views.
 */
package com.welvenix.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;

public class GoldBars implements Serializable {
	private String Id; // 产品ID
	private double weight; // 重量
	private String name; // 产品名称
	private int img; // 产品图片
	private int repertory;
	private int number; // 数量
	private double tjf; // 提金费
	private double bjf; // 保金费
	/**
	 * Transient, so Java serialization skips these views; a deserialized copy has tv, del and add
	 * set to null.
	 */
	private transient TextView tv;
	private transient Button del;
	private transient Button add;
	
	
	public GoldBars() {
		
	}

	/**
	 * Sets only Id and number; name stays null and every other numeric field stays 0.
	 */
	public GoldBars(String Id,int number) {
		this.Id = Id;
		this.number = number;
	}

	public GoldBars(String Id, String name, int img, int number,double tjf) {
		this.Id = Id;
		this.name = name;
		this.img = img;
		this.number = number;
		this.tjf = tjf;
	}

	public GoldBars(String Id, double weight,String name, int img, int repertory, int number, double tjf,
			double bjf, TextView tv, Button del, Button add) {
		this.Id = Id;
		this.weight = weight;
		this.name = name;
		this.img = img;
		this.repertory = repertory;
		this.number = number;
		this.tjf = tjf;
		this.bjf = bjf;
		this.tv = tv;
		this.del = del;
		this.add = add;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getRepertory() {
		return repertory;
	}

	public void setRepertory(int repertory) {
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

	public TextView getTv() {
		return tv;
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	public Button getDel() {
		return del;
	}

	public void setDel(Button del) {
		this.del = del;
	}

	public Button getAdd() {
		return add;
	}

	public void setAdd(Button add) {
		this.add = add;
	}

	@Override
	public String toString() {
		// Includes the three views, appending their own toString output, or null when they are
		// unset.
		return "GoldBars [Id=" + Id + ", weight="
				+ weight + ", name=" + name + ", img=" + img + ", repertory="
				+ repertory + ", number=" + number + ", tjf=" + tjf + ", bjf="
				+ bjf + ", tv=" + tv + ", del=" + del + ", add=" + add + "]";
	}
	
   /**
    * Reads name, img, number, Id and tjf in that order, so whatever writes the Parcel must write
    * the same types in the same order. weight, repertory and bjf stay 0 and the views stay null in
    * the rebuilt object.
    */
   public static final Parcelable.Creator<GoldBars> CREATOR = new Parcelable.Creator<GoldBars>() {
		public GoldBars createFromParcel(Parcel parcel) {
			GoldBars goldBars = new GoldBars();
			goldBars.setName(parcel.readString());
			goldBars.setImg(parcel.readInt());
			goldBars.setNumber(parcel.readInt());
			goldBars.setId(parcel.readString());
			goldBars.setTjf(parcel.readDouble());
			return goldBars;
		}
		public GoldBars[] newArray(int size) {
			return new GoldBars[size];
		}
	};


}
