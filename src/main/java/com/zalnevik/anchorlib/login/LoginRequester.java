/*
 * Sends one login request built from the ID, the encrypted password and, depending on the
 * constructor used, the site number and site code, then turns the JSON reply into a call on the
 * caller's Event. startRequest builds the parameter string and moves it into the URL for GET. It
 * marks a static busy flag and runs an SBHttpTask, whose callbacks clear that flag and route to
 * idCertificate_Success or idCertificate_Error. The success path parses the userlogin entry and
 * reports success only when its result is S; every other outcome ends in failed or error.
 */
package com.zalnevik.anchorlib.login;

import com.utility.SBHttpTask;
import com.utility.SB_DLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 입력받은 아이디와 비밀번호를 서버와 통신하여 검사하는 클래스
 */
public class LoginRequester {
    /**
     * Parameter sets: SIMPLIFY sends id and pw, DEFAULT adds site, and OLD adds site, reg_id and
     * os_type.
     */
    public static final int LOGINVALUE_SIMPLIFY = 0;
    public static final int LOGINVALUE_DEFAULT = 1;
    public static final int LOGINVALUE_OLD = 2;
    final String TAG = "LoginRequester";
    /**
     * Static, so it blocks overlapping requests across all instances; it is set just before the
     * task runs and cleared in both task callbacks.
     */
    private static AtomicBoolean isNowLoginProcessing = new AtomicBoolean(false);
    /**
     * Fixed by the constructor called, which also decides whether siteNumber and siteCode are set;
     * fields a constructor skips stay null.
     */
    private int loginValueSimplify = LOGINVALUE_OLD;

    /**
     * success carries the parsed userid, level and usercode. failed means the server answered
     * without result S. error covers duplicate requests, transport failures and unreadable
     * replies.
     */
    public interface Event{
        void success(String userID_requestResult,String levelCode, String userCode);
        void failed();
        void error( String exceptionMessage) ;
    }

    private String userId;
    private String encryptedPassword;
    private String siteCode;
    private String siteNumber;
    private String encodeType;
    private Event event;

    public LoginRequester(String userId,String encryptedPassword,String encodeType,Event event) {
        this.userId = userId;
        this.encryptedPassword = encryptedPassword;
        this.encodeType = encodeType;
        loginValueSimplify = LoginRequester.LOGINVALUE_SIMPLIFY;
        this.event = event;
    }

    public LoginRequester(String userId, String encryptedPassword, String siteNumber, String encodeType, Event event) {
        this.userId = userId;
        this.encryptedPassword = encryptedPassword;
        this.siteNumber = siteNumber;
        this.encodeType = encodeType;
        loginValueSimplify = LOGINVALUE_DEFAULT;
        this.event = event;
    }

    public LoginRequester(String userId,String encryptedPassword,String siteNumber,String siteCode,String encodeType,Event event) {
        this.userId = userId;
        this.encryptedPassword = encryptedPassword;
        this.siteCode = siteCode;
        this.siteNumber = siteNumber;
        this.encodeType = encodeType;
        loginValueSimplify = LoginRequester.LOGINVALUE_OLD;
        this.event = event;
    }

    /**
     *
     * @param requestWebLogin
     * @param httpPost true이면 "POST"방식으로 request을 보냄 ,false이면  "GET"방식으로 보냄
     */
    public void startRequest(String requestWebLogin,boolean httpPost) {

        // A second call while a request is pending reports an error at once and sends nothing.
        if(isNowLoginProcessing.get()){
            event.error("로그인 요청 중복 실행");
            return;
        }

        final StringBuilder reqUrl = new StringBuilder();
        final StringBuilder postParam = new StringBuilder();
        reqUrl.append(requestWebLogin);
        // A null encoding means euc-kr here, used both to URL-encode the ID and by the HTTP task.
        String encType = encodeType==null?"euc-kr":encodeType;
        String encodedUserId = userId;
        try {
            // If the character set is unsupported the raw ID is sent; the password and site values
            // are never URL-encoded here.
            encodedUserId = URLEncoder.encode(userId, encType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, the old format with ID kim, hash h, site 3 and code A gives
        // id=kim&pw=h&site=3&reg_id=A&os_type=android.
        if(loginValueSimplify == LOGINVALUE_SIMPLIFY){
            postParam.append("id").append("=");
            postParam.append(encodedUserId); //user id
            postParam.append("&");
            postParam.append("pw").append("=");
            postParam.append(encryptedPassword);  //password
        }else  if(loginValueSimplify == LOGINVALUE_DEFAULT){
            postParam.append("id").append("=");
            postParam.append(encodedUserId); //user id
            postParam.append("&");
            postParam.append("pw").append("=");
            postParam.append(encryptedPassword);  //password
            postParam.append("&");
            postParam.append("site").append("=");
            postParam.append(siteNumber);
        }else{ //LOGINVALUE_OLD

            postParam.append("id").append("=");
            postParam.append(encodedUserId); //user id
            postParam.append("&");
            postParam.append("pw").append("=");
            postParam.append(encryptedPassword);  //password
            postParam.append("&");
            postParam.append("site").append("=");
            postParam.append(siteNumber);
            postParam.append("&");
            postParam.append("reg_id").append("=");
            postParam.append(siteCode);
            postParam.append("&");
            postParam.append("os_type").append("=");
            postParam.append("android");
        }

        String method = "POST";
        // For GET the parameters are appended to the URL with no separator added, so the given URL
        // must already end where the query starts, and the body is emptied.
        if(!httpPost){
            method = "GET";
            reqUrl.append(postParam);
            postParam.delete(0,postParam.length());
        }

        // Set only once the request is about to run, so the early return above leaves it
        // untouched.
        isNowLoginProcessing.set(true);

        SBHttpTask task = new SBHttpTask(5000, encType, new SBHttpTask.Event() {
            @Override
            public void finished(String result) {
                idCertificate_Success(reqUrl,postParam,result);
            }

            @Override
            public void failed(String error_reason) {
                idCertificate_Error(reqUrl,postParam,error_reason);
            }
        });
        // The same StringBuilders are handed to the callbacks, which log them as sent.
        task.execute(method,reqUrl.toString(),postParam.toString());

    }


    /**
     * 로그인 request 에 대한 응답을 받은 경우의 동작을 수행하는 method .
     */
    protected void idCertificate_Success( StringBuilder url,StringBuilder postParam, String strJson ){
        SB_DLog.d(TAG, "login url : " + url.toString() );
        SB_DLog.d(TAG, "post param : " +  postParam.toString() );
        SB_DLog.d(TAG, "result : " +  strJson );

        // The flag is cleared before the reply is examined, so a new request may start while the
        // Event is still handling this one.
        isNowLoginProcessing.set(false);

        // A null or empty body is reported as an error, not as a failed login.
        if ( strJson == null || strJson.isEmpty() ) {
            event.error("요청 결과가 없습니다");
        }else{
            try {
                JSONObject jObject = new JSONObject(strJson);
                processJsonObject(jObject, userId, encryptedPassword);
            } catch (JSONException e) {
                e.printStackTrace();
                event.error("JSON 형식이 아닙니다");
            }
        }
    }

    /**
     * 로그인 request 가 실패한 경우의 동작을 수행하는 method
     */
    protected void idCertificate_Error(StringBuilder url,StringBuilder postParam,  String error_message ){
        SB_DLog.d(TAG, "login url : " + url.toString() );
        SB_DLog.d(TAG, "post param : " +  postParam.toString() );
        isNowLoginProcessing.set(false);
        SB_DLog.e(TAG, "error : " + error_message );
        event.error("요청에 실패하였습니다.");
    }



    /**
     * jsonobject를 parsing하여 각각의 result, usercode, userid에 대한 정보를 얻도록 하는 method 
     */
    public void processJsonObject(JSONObject jObject,String userId,String encryptedPassword){

        JSONArray jsonarray  = null;
        try{
            // userlogin may be an array or a single object. A single object is wrapped in a
            // one-element array so both forms go through the same loop, and a missing key ends in
            // an error.
            jsonarray=jObject.getJSONArray("userlogin");
        }catch(JSONException e1){
            try{
                jsonarray = new JSONArray();
                jsonarray.put(jObject.getJSONObject("userlogin"));
            } catch (JSONException e) {
                e.printStackTrace();
                event.error("요청 결과가 없습니다");
                return;
            }
        }

        String userID_requestResult = "";
        String resultValue = "";
        String levelCode = "";
        String userCode = "";
        try {
            // Fields are overwritten entry by entry, so the last entry holding a key wins; a field
            // that cannot be re-encoded keeps its earlier value.
            for(int i=0; i < jsonarray.length(); i++)
            {
                try{
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    if(jsonobject.has("userid")){
                        userID_requestResult = getEncodedString(jsonobject,encodeType,"userid");
                    }
                    if(jsonobject.has("usercode")){
                        userCode = getEncodedString(jsonobject,encodeType,"usercode");
                    }
                    if(jsonobject.has("result")){
                        resultValue = getEncodedString(jsonobject,encodeType,"result");
                    }
                    if(jsonobject.has("level")){
                        levelCode = getEncodedString(jsonobject,encodeType,"level");
                    }
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }

            // Only a result of S, in either case, counts as success; a missing result stays empty
            // and reports failed.
            if(resultValue.equalsIgnoreCase("S")){
                event.success(userID_requestResult,levelCode,userCode);

            }else{
                event.failed();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * encodedType 정보를 가지고 string 값을 가져와서  encoding type에 따라변환 하는  method 
     */
    private String getEncodedString(JSONObject jo,String encodedType , String key) throws JSONException,UnsupportedEncodingException{
        String data = jo.getString(key);
        // For a non-UTF-8 type such as euc-kr, the string's bytes in that charset are read back as
        // UTF-8 and trimmed. For null or utf-8 the value is returned as is, although startRequest
        // treats null as euc-kr.
        if( encodedType != null && !encodedType.equalsIgnoreCase("utf-8")) {
            data = new String(data .getBytes(encodedType),"utf-8");
            data = data.trim();
        }
        return data;
    }
}
