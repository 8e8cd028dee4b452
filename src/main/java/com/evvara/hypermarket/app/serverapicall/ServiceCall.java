/*
 * Sends the app's requests to its server, one request per method, and returns each response body
 * as a String. Most methods issue a GET, often with a session cookie built from sessionname and
 * sessionid; registration and login POST form fields instead. Some methods create a fresh
 * DefaultHttpClient per call and others go through the shared AlertUtility.client. Failure
 * handling differs: the methods that store into strResponse, plus getCustomerServiceData_try and
 * getNearLULUMall, return null on IOException, getsmsResponse returns an empty string, and the
 * register and login methods throw to the caller.
 */
package com.evvara.hypermarket.app.serverapicall;

import com.evvara.hypermarket.app.utility.AlertUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ServiceCall {
	 /**
	  * When a request fails, this field is set to null, so the caller gets null and not an
	  * earlier call's body.
	  */
	 String strResponse;
	 /**
	  * This sends a GET even when GET_OR_POST equals AlertUtility.POST, because that flag only
	  * decides whether country_value is appended. The cookie is a single pair: sessionname "SESS1"
	  * with sessionid "abc" gives the header "Cookie: SESS1=abc".
	  */
	 public String getData(String url, int GET_OR_POST, String location_name,String sessionid,String sessionname){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				if(GET_OR_POST==AlertUtility.POST){
					List<NameValuePair> params = new ArrayList<NameValuePair>();	        
			        params.add(new BasicNameValuePair("country_value", location_name));
			        String paramstring = URLEncodedUtils.format(params, "utf-8");
			        // The separator is always '&', so url must already carry a query part or a
			        // path the server reads with '&'. For example, location_name "Saudi Arabia"
			        // appends "&country_value=Saudi+Arabia", since URLEncodedUtils form-encodes a
			        // space as '+'.
			        url += "&" + paramstring;
				} 
				final  HttpGet httpget =new  HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				// EntityUtils.toString reads the whole body and decodes it with the Content-Type
				// charset, or ISO-8859-1 when none is given. The body is returned whatever the
				// status code; only an IOException yields null.
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());            
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 /**
	  * Same steps as getData, but with no session cookie header.
	  */
	 public String getLocateData(String url, int GET_OR_POST, String location_name){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				if(GET_OR_POST==AlertUtility.POST){
					List<NameValuePair> params = new ArrayList<NameValuePair>();	        
			        params.add(new BasicNameValuePair("country_value", location_name));
			        String paramstring = URLEncodedUtils.format(params, "utf-8");
			        url += "&" + paramstring;
				} 
				final HttpGet httpget = new HttpGet(url);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());            
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 
	 /**
	  * Fetches url unchanged with the session cookie. It also prints the url and the body to
	  * standard output.
	  */
	 public String getCustomerServiceData(String url,String sessionid,String sessionname){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				System.out.println("response_new_instore_url"+url);
				final  HttpGet httpget =new  HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());        
				System.out.println("response_new_instore"+this.strResponse);
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 
	 /**
	  * Plain GET with neither a cookie nor a country parameter; it returns null on IOException.
	  */
	 public String getCustomerServiceinformation(String url){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {				
				final HttpGet httpget = new HttpGet(url);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());            
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 
	 /**
	  * Same steps as getLocateData: country_value is appended only when GET_OR_POST equals
	  * AlertUtility.POST, and no cookie is sent.
	  */
	 public String getCustomerServiceinformationforContacts(String url, int GET_OR_POST, String location_name){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				if(GET_OR_POST==AlertUtility.POST){
					List<NameValuePair> params = new ArrayList<NameValuePair>();	        
			        params.add(new BasicNameValuePair("country_value", location_name));
			        String paramstring = URLEncodedUtils.format(params, "utf-8");
			        url += "&" + paramstring;
				} 
				final HttpGet httpget = new HttpGet(url);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());            
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }

	 /**
	  * Posts the registration form through the shared AlertUtility.client, so any state that
	  * client keeps between requests is shared with the other methods that use it. Exceptions
	  * reach the caller instead of becoming null.
	  */
	 public String getRegisterResponse(String sync_url, int GET_OR_POST,
				String Full_Name, String Email_ID, String Selected_Country,String UserName,String password) throws UnsupportedEncodingException,
				IOException {
			
			HttpPost post = new HttpPost(sync_url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
			nameValuePairs.add(new BasicNameValuePair("name", Full_Name));
			nameValuePairs.add(new BasicNameValuePair("pass", password));
			nameValuePairs.add(new BasicNameValuePair("mail", Email_ID));
			// The bracketed keys are sent as literal field names; UrlEncodedFormEntity
			// percent-encodes the brackets in the body, and the "UTF-8" argument keeps non-ASCII
			// names intact.
			nameValuePairs.add(new BasicNameValuePair("field_usercountry[und][0][value]", Selected_Country));
			nameValuePairs.add(new BasicNameValuePair("field_customer_name[und][0][value]", UserName));			
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			final HttpResponse httpresponse = AlertUtility.client.execute(post);
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpresponse
					.getEntity().getContent()));
			String line = "";
			StringBuilder sBuilder = new StringBuilder();
			// readLine drops line breaks, so a body with "a" and "b" on two lines comes back as
			// "ab".
			while ((line = rd.readLine()) != null) {
				sBuilder.append(line);
				      
			}
			System.out.println("server response on already registered email id"+ sBuilder.toString());
			return sBuilder.toString();
		}

 
		 /**
		  * Posts phone_number under the key "username" together with password through
		  * AlertUtility.client. Exceptions go to the caller, and the body lines are joined without
		  * separators, as in getRegisterResponse.
		  */
		 public String getLoginResponse(String url, int GET_OR_POST, String phone_number, String password)
					throws ClientProtocolException, IOException {
						
					HttpPost post = new HttpPost(url);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("username",
							phone_number));
					nameValuePairs.add(new BasicNameValuePair("password",
							password));
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = AlertUtility.client.execute(post);
					BufferedReader rd = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					String line = "";
					StringBuilder sBuilder = new StringBuilder();
					while ((line = rd.readLine()) != null) {
						sBuilder.append(line);
					}
					return sBuilder.toString();
				}

		
		/**
		 * Unlike the strResponse methods, failure gives an empty string: a null entity, a
		 * ClientProtocolException or an IOException from execute all leave response as "". Each
		 * line gets a trailing "\n", so a one-line body "OK" returns "OK\n".
		 */
		public String getsmsResponse(String url) {
			 
			String response = "";
			HttpGet get = new HttpGet(url);
			try {
				HttpResponse httpResponse = AlertUtility.client.execute(get);
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {

					InputStream is = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					// If reading stops on an IOException, the lines read so far are still
					// returned, and the finally block closes the stream either way.
					try {
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					response = sb.toString();

				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			return response;
		}
		
		
	 /**
	  * Builds the offers URL itself from AlertUtility.url_head, so only mall_id and offset vary;
	  * for example, offset 20 ends the url with "&offset=20". mall_id is inserted without
	  * encoding. The result lives in a local variable, so strResponse is left untouched and a
	  * failure returns null.
	  */
	 public String getCustomerServiceData_try(String mall_id, int offset,String sessionid,String sessionname){
	    	String response = null;
	        try {
	            final  HttpGet httpget =new  HttpGet(AlertUtility.url_head+"api/views/instore_offers&token="+mall_id+"&offset="+offset);
	     		
	            httpget.addHeader("Cookie", sessionname + "=" + sessionid);
	            
	           HttpResponse httpresponse= AlertUtility.client.execute(httpget);
	            response = EntityUtils.toString(httpresponse.getEntity());
	          
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return response;
	    }
	 
	 /**
	  * Latitude and longitude are concatenated through Double.toString, so 25.2 becomes "25.2" but
	  * 0.0001 becomes "1.0E-4". Very small or very large values therefore reach the server in
	  * scientific notation.
	  */
	 public String getNearLULUMall(double latitude, double longitude,String sessionid,String sessionname){
	    	String response = null;
	        try {
	            final  HttpGet httpget =new  HttpGet(AlertUtility.url_head+"api/lulu/getNearestLulu&lat="+latitude+"&lon="+longitude);
	             		
	     		httpget.addHeader("Cookie", sessionname + "=" + sessionid);
	            
	           HttpResponse httpresponse= AlertUtility.client.execute(httpget);
	            response = EntityUtils.toString(httpresponse.getEntity());
	          
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return response;
	    }
	 
	 /**
	  * Same cookie GET as getCustomerServiceData, without the logging; it returns null on
	  * IOException.
	  */
	 public String getWebstoreOffers(String url,String sessionid,String sessionname){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				
				final HttpGet httpget = new HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());            
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 /**
	  * Same steps as getWebstoreOffers; only the url passed in differs.
	  */
	 public String getDiscountCoupons(String url, String sessionid, String sessionname) {
		 HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				
				final HttpGet httpget = new HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());            
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
		return strResponse;		 
	 }
	 
	 
	 /**
	  * Cookie GET that prints the url and body after a successful read. On IOException nothing is
	  * printed and null is returned.
	  */
	 public String getOffersCount(String url,String sessionid,String sessionname){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				
				final HttpGet httpget = new HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());  
				System.out.println("inside offercount url & response"+url+this.strResponse);
				
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 
	 /**
	  * Same steps as getOffersCount.
	  */
	 public String getGeoMessage(String url,String sessionid,String sessionname){
	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
				
				final HttpGet httpget = new HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());  
				System.out.println("inside offercount url & response"+url+this.strResponse);
				
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 
	 
	 /**
	  * Same cookie GET as getOffersCount, printing under a different label.
	  */
	 public String getOffersCountInstore(String url,String sessionid,String sessionname){

	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
 				
				final HttpGet httpget = new HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());  
				System.out.println("get total offer"+url+this.strResponse);
				
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 
	 /**
	  * Same steps as getOffersCountInstore; only the printed label differs.
	  */
	 public String getResetOffersCountInstore(String url,String sessionid,String sessionname){

	    	HttpClient  httpclient = new DefaultHttpClient(); 
	    	try {
 				
				final HttpGet httpget = new HttpGet(url);
				httpget.addHeader("Cookie", sessionname + "=" + sessionid);
				final  HttpResponse httpresponse = httpclient.execute(httpget);
				this.strResponse = EntityUtils.toString(httpresponse.getEntity());  
				System.out.println("get reset offer"+url+this.strResponse);
				
	        } catch (IOException e) {
	            e.printStackTrace();
	            this.strResponse = null;
	        }
	        return strResponse;	    
	    }
	 
}
