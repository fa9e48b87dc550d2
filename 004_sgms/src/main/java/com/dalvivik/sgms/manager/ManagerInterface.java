package com.dalvivik.sgms.manager;

/*-------------------------------------------------------------------------
 Common type of the table managers; getReference of each manager hands
 out its single instance under this type.
-------------------------------------------------------------------------*/
public interface ManagerInterface
{
  /*-------------------------------------------------------------------------
  getTableName
  the (prefixed) name of the table the manager looks after
  -------------------------------------------------------------------------*/
  public String getTableName();
}
