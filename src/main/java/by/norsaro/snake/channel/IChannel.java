/*
 * Channel contract that adds init, login, user update, order, activity-result and exit calls to
 * I3rdProxy's lifecycle hooks; each returns an int.
 */
package by.norsaro.snake.channel;

import android.content.Intent;

import by.norsaro.snake.util.I3rdProxy;

import org.json.JSONObject;

public interface IChannel extends I3rdProxy
{
    int init();//频道初始化

    int login();//登录

    int setuser(JSONObject jobj);//设置用户信息

    int order(String sn, int price, int count, String pid, String name); //下单

    int result(int request, int result, Intent data);

    int exit(int code);
};
