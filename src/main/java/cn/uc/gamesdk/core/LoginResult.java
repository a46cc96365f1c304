/*
 * Holds a login check's result as a plain integer code and message pair, with getters and setters
 * and no validation.
 */
package cn.uc.gamesdk.core;

/**
 * 登录验证的返回结果
 */
public class LoginResult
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
