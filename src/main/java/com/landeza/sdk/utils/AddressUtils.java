/*
 * Finds this machine's IPv4 addresses and posts form data to a location web service. getInnetIp
 * scans the local network interfaces and prefers a public-looking IPv4 address over a private one.
 * getV4IP asks a lookup service over HTTPS for the address it sees and reads the "ip" field of its
 * JSON reply. getAddresses sends its form data through the POST helper getResult and returns the
 * reply re-serialised as JSON. Failures inside the requests are printed and turned into empty or
 * null results, while parse errors and socket enumeration errors surface as the checked exceptions
 * the signatures declare.
 */
package com.landeza.sdk.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressUtils
{
    /**
     * Returns the first IPv4 address that is neither site-local (10/8, 172.16/12, 192.168/16) nor
     * loopback. Failing that, it returns the last site-local IPv4 address seen, and null when
     * there is neither. Addresses containing a colon are IPv6 and are skipped.
     */
    public String getInnetIp() throws SocketException
    {
        String localip = null;// 本地IP，如果没有配置外网IP则返回它
        String netip = null;// 外网IP

        Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
        InetAddress ip = null;
        boolean finded = false;// 是否找到外网IP
        while (netInterfaces.hasMoreElements() && !finded)
        {
            NetworkInterface ni = netInterfaces.nextElement();
            Enumeration<InetAddress> address = ni.getInetAddresses();
            while (address.hasMoreElements())
            {
                ip = address.nextElement();
                // Link-local IPv4 addresses are not site-local in InetAddress terms, so they also
                // pass this test.
                if (!ip.isSiteLocalAddress() && !ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                {// 外网IP
                    netip = ip.getHostAddress();
                    finded = true;
                    // break leaves only the inner loop; the finded flag stops the outer one.
                    break;
                }
                else if (ip.isSiteLocalAddress() && !ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                {// 内网IP
                    localip = ip.getHostAddress();
                }

            }
        }
        if (netip != null && !"".equals(netip))
        {
            return netip;
        }
        else
        {
            return localip;
        }
    }

    /**
     * Returns the empty string when the request, the read or the parse fails. It also returns the
     * empty string when the reply has no "ip" field, because optString then yields "".
     */
    public String getV4IP() {
        URL infoUrl = null;
        String ip = "";
        HttpURLConnection httpConnection = null;
        BufferedReader reader = null;
        StringBuilder inputLine = new StringBuilder();
        try {
            // The landeza.ipLookupUrl system property can override the lookup address; otherwise
            // the default service is used.
            infoUrl = new URL(System.getProperty("landeza.ipLookupUrl", "https://api4.ipify.org/?format=json"));
            httpConnection = (HttpURLConnection) infoUrl.openConnection();
            reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                inputLine.append(line + "\r\n");
            }
            // Takes the text from the first '{' to the first '}', so only a flat JSON object
            // parses. A body without braces ends in the StringIndexOutOfBoundsException catch.
            String result = inputLine.substring(inputLine.indexOf("{"),inputLine.indexOf("}")+1);
            if (result != null) {
                JSONObject obj = new JSONObject(result);
                // A reply such as {"ip":"a"} yields "a".
                ip = obj.optString("ip");
                System.out.println("ip::::" + ip);
            }
            System.out.println("inputLine::::" + inputLine.toString());
        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ip;
    }

    /**
     * content is posted as the form body exactly as given. The method returns the reply as
     * re-serialised JSON, returns null when the POST fails, and throws JSONException when the
     * reply is not a JSON object.
     */
    public String getAddresses(String content, String encodingString) throws UnsupportedEncodingException, JSONException {

        String urlStr = "https://api.map.baidu.com/location/ip";
        String returnJsonStr = getResult(urlStr, content, encodingString);
        if (returnJsonStr != null)
        {
            JSONObject addressObject = new JSONObject(returnJsonStr);
            System.out.println(addressObject.optString("content"));
            return (addressObject.toString());
        }
        else
        {
            return null;
        }
    }

    /**
     * @param urlStr   请求的地址
     * @param content  请求的参数 格式为：name=xxx&pwd=xxx
     * @param encoding 服务器端请求编码。如GBK,UTF-8等
     * @return 服务器返回的内容，出错时为 null
     */
    private String getResult(String urlStr, String content, String encoding)
    {
        URL url = null;
        HttpURLConnection connection = null;
        try
        {
            url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();// 新建连接实例
            connection.setConnectTimeout(2000);// 设置连接超时时间，单位毫秒
            connection.setReadTimeout(33000);// 设置读取数据超时时间，单位毫秒
            connection.setDoOutput(true);// 是否打开输出流 true|false
            connection.setDoInput(true);// 是否打开输入流true|false
            connection.setRequestMethod("POST");// 提交方法POST|GET
            connection.setUseCaches(false);// 是否缓存true|false
            connection.connect();// 打开连接端口
            // writeBytes keeps only the low byte of each char, so content must already be ASCII,
            // for example URL-encoded.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());// 打开输出流往对端服务器写数据
            out.writeBytes(content);// 写数据,也就是提交你的表单 name=xxx&pwd=xxx
            out.flush();// 刷新
            out.close();// 关闭输出流
            // encoding is used to decode the reply. An unknown encoding name raises
            // UnsupportedEncodingException, which is an IOException, so the method returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding));// 往对端写完数据对端服务器返回数据
            // ,以BufferedReader流来读取
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null)
            {
                // Lines are joined without separators, so the reply's line breaks are lost.
                buffer.append(line);
            }
            reader.close();
            return buffer.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (connection != null)
            {
                // The finally block runs on both paths, so the connection is released before
                // either return.
                connection.disconnect();// 关闭连接
            }
        }
        return null;

    }

    /**
     * Prints the interface address, then the address reported by the lookup service. The first
     * value is "null" when no interface address is found and "" after a SocketException.
     */
    public static void main(String[] args)
    {
        AddressUtils addressUtils = new AddressUtils();
        String ip = "";
        try
        {
            ip = addressUtils.getInnetIp();
        }
        catch (SocketException e)
        {
            e.printStackTrace();
        }
        System.out.println("内网ip:" + ip);
        ip = addressUtils.getV4IP();
        System.out.println("外网ip:" + ip);
    }

}
