/*
 * Gson target for a product list reply: a "status" string plus a "data" array. Each array element
 * becomes a ProductListData.
 */
package com.jalvarex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListModel
{

	@SerializedName("status")
	private String			status;
	@SerializedName("data")
	private List<ProductListData>	lstData;

	public List<ProductListData> getLstData()
	{
		return lstData;
	}

	public void setLstData(List<ProductListData> lstData)
	{
		this.lstData = lstData;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
