package cn.uc.gamesdk.core;

/**
 * 游客绑定的返回结果
 */
public class UCBindGuestResult
{
    private int code;
    private String message;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

}
