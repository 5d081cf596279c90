/*
 * Plain mutable holder for one message: nine String fields, all starting null, each with one
 * getter and one setter and no other logic. Nothing here validates or converts values, so flags
 * such as IsSend and Status keep whatever text the caller set.
 */
package mobi.pelrilio.kplus.qy1296324850.database;

public class MessageEntity
{
  private String Content = null;
  private String FromUser = null;
  private String IsSend = null;
  private String InfoId = null;
  private String InfoName = null;
  private String Status = null;
  private String Type = null;
  private String UserName = null;
  /**
   * img has no initializer but, as an object field, also starts as null, like the fields above.
   */
  private String img;

  public String getContent()
  {
    return this.Content;
  }
  public String getFromUser()
  {
    return this.FromUser;
  }
  public String getImg()
  {
    return this.img;
  }

  public String getInfoId()
  {
    return this.InfoId;
  }
  public String getInfoName()
  {
    return this.InfoName;
  }
  public String getIsSend()
  {
    return this.IsSend;
  }
  public String getStatus()
  {
    return this.Status;
  }
  public String getType()
  {
    return this.Type;
  }
  public String getUserName()
  {
    return this.UserName;
  }

  public void setContent(String content)
  {
    this.Content = content;
  }
  public void setFromUser(String fromUser)
  {
    this.FromUser = fromUser;
  }
  public void setImg(String img)
  {
    this.img = img;
  }

  public void setInfoId(String infoId)
  {
    this.InfoId = infoId;
  }
  public void setInfoName(String infoName)
  {
    this.InfoName = infoName;
  }
  public void setIsSend(String isSend)
  {
    this.IsSend = isSend;
  }
  public void setStatus(String status)
  {
    this.Status = status;
  }
  public void setType(String type)
  {
    this.Type = type;
  }
  public void setUserName(String userName)
  {
    this.UserName = userName;
  }
}
