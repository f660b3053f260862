/*
 * Formats timestamps into display strings with SimpleDateFormat in the device's default time zone,
 * building a new formatter on every call. Methods taking a long expect milliseconds. Most String
 * variants parse whole seconds and multiply by 1000, but getDayOfWeek parses milliseconds.
 * getChatTime and getTimeOfDouble compare against System.currentTimeMillis to choose a relative
 * label, and fall back to a full date. A non-numeric string makes Long.valueOf or Long.parseLong
 * throw NumberFormatException.
 */
package chongqing.com.cn.photo.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	// 根据时间戳返回时和分
	public static String getHourAndMin(long time){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}
	
	  public static String getDateFromtimeNodayTime(String args)
	  {
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    // The string holds seconds, so "60" becomes 60,000 ms, one minute after the epoch.
	    String data = format.format(new Date(Long.valueOf(args).longValue() * 1000L));

	    return data;
	  }
	  
	  public static String getTime(long time) {
			SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
			return format.format(new Date(time));
		}	  

	  public static String getDateFromtimeWithOutSS(String args)
	  {
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    String data = format.format(new Date(Long.valueOf(args).longValue() * 1000L));

	    return data;
	  }
	
	  public static String getDateFromtime(String args)
	  {
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String data = format.format(new Date(Long.valueOf(args).longValue() * 1000L));

	    return data;
	  }
	  
	
	public static String getNowTime() {  
		   Date date = new Date();
		   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   return dateFormat.format(date);
	   }		
	
    public static String getCurrDate() {      
        Date d = new Date();      
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");  
        return format.format(d);   
    }  
    
    /**
     * Counts the calendar days between the two dates in the device time zone, so a timestamp from
     * the 31st seen on the 1st is yesterday, and one from the same day last month is a full date.
     */
    public static String getChatTime(long timesamp) {      
        String result = "";      
        TimeZone zone = TimeZone.getDefault();      
        Date today = new Date(System.currentTimeMillis());     
        Date otherDay = new Date(timesamp);      
        // Adding the zone offset turns UTC milliseconds into local wall-clock milliseconds, so
        // dividing by 86,400,000 counts local midnights rather than elapsed 24-hour spans.
        // floorDiv keeps pre-1970 values rounding down instead of toward zero.
        int days = (int) (Math.floorDiv(today.getTime() + zone.getOffset(today.getTime()), 86400000L)
                - Math.floorDiv(otherDay.getTime() + zone.getOffset(otherDay.getTime()), 86400000L));      
      
        switch (days) {      
        case 0:      
            result = "今天 " + getHourAndMin(timesamp);      
            break;      
        case 1:      
            result = "昨天 " + getHourAndMin(timesamp);      
            break;      
        case 2:      
            result = "前天 " + getHourAndMin(timesamp);      
            break;      
      
        // A negative count (a future timestamp) and counts of three or more also land here and
        // show yy-MM-dd HH:mm.
        default:      
            result = getTime(timesamp);      
            break;      
        }      
        return result;      
    }      
    
    public static boolean isTodayAsk(String timesamp) {      
        boolean result = false;      
        long t = Long.parseLong(timesamp)*1000l;    
        long time = System.currentTimeMillis() - t;    
        // The integer divisions by 24, 60 and 60 truncate before the float division, and ceil
        // rounds any partial day up, so roughly one day or less elapsed gives 1 and returns true.
        // A future timestamp gives 0 or less and also returns true.
        long day =(long) Math.ceil(time/24/60/60/1000.0f);            
        if(day<=1){    
        	result = true;
        }
        return result;      
    }     
    
    //超过一天显示日期时间，否则显示*小时/*分钟/*秒前或刚刚
    public static String getTimeOfDouble(String timeStr){
        StringBuffer sb = new StringBuffer();  
        long t = Long.parseLong(timeStr)*1000l;  
        long time = System.currentTimeMillis() - t;  
        long second = (long) Math.ceil(time/1000l);             //秒前  
        // The float divisions round partial units up. For 90 minutes elapsed (5,400,000 ms),
        // minute is 90, hour is ceil(1.5)=2 and day is ceil(0.062)=1.
        long minute = (long) Math.ceil(time/60/1000.0f);            //分钟前  
        long hour = (long) Math.ceil(time/60/60/1000.0f);         //小时  
        long day =(long) Math.ceil(time/24/60/60/1000.0f);             //天前  
        
        
        // The first unit whose rounded-up count exceeds 1 wins, so the 90-minute example skips the
        // date branch (day is 1) and yields 2小时.
        if((day-1)>0){     
        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String data = format.format(new Date(Long.valueOf(timeStr).longValue() * 1000L));    	  
            sb.append(data);
            
        }
        else if((hour-1)>0){    
            sb.append(hour+"小时");    
        }    
        else if((minute-1)>0){    
            sb.append(minute+"分钟");    
        }    
        else if((second-1)>0){    
            sb.append(second+"秒");    
        }    
        else{    
            sb.append("刚刚");    
        }    
           
        // 前 is added to every relative label except 刚刚. The date branch needs day above 1, so it
        // never gets the suffix; the 90-minute example ends as 2小时前.
        if(!sb.toString().equals("刚刚")&&day<=1){    
            sb.append("前");    
        }  
        return sb.toString();    
    }
    
	  public static String get_H_M_Fromtime(String args)
	  {
	    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
	    String data = format.format(new Date(Long.valueOf(args).longValue() * 1000L));

	    return data;
	  }
	  /**
	   * 
	   * @param date 时间戳
	   * @param type  type=0 周一 周日 =1星期一
	   * @return
	   */
	  public static String  getDayOfWeek(String date ,int type){
		   String Week = "";
		   Calendar c = Calendar.getInstance();  
		   // Unlike the other String methods, this one treats the value as milliseconds and does
		   // not multiply by 1000.
		   c.setTime(new Date(Long.parseLong(date)));
		        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, taken in the
		        // default time zone.
		        int wek=c.get(Calendar.DAY_OF_WEEK);
		        
		        switch (wek) {
				// type 0 gives the short 周 form, 1 gives the 星期 form, and any other value gives
				// the English name.
				case 1: 
					if(type == 0)
					Week+="周日";
					else if(type == 1){
						Week+="星期日";
					} else {
						Week+="Sunday";
					}
					break;
				case 2: 
					if(type == 0)
					Week+="周一";
					else if(type == 1){
						Week+="星期一";
					} else {
						Week+="Monday";
					}
					break;
				case 3: 
					if(type == 0)
					Week+="周二";
					else if(type == 1){
						Week+="星期二";
					} else {
						Week+="Tuesday";
					}
					break;
				case 4: 
					if(type == 0)
					Week+="周三";
					else if(type == 1){
						Week+="星期三";
					} else {
						Week+="Wednesday";
					}
					break;
				case 5: 
					if(type == 0)
					Week+="周四";
					else if(type == 1){
						Week+="星期四";
					} else {
						Week+="Thursday";
					}
					break;
				case 6: 
					if(type == 0)
					Week+="周五";
					else if(type == 1){
						Week+="星期五";
					} else {
						Week+="Friday";
					}
					break;
				case 7: 
					if(type == 0)
					Week+="周六";
					else if(type == 1){
						Week+="星期六";
					} else {
						Week+="Saturday";
					}
					break;

				default:
					break;
				}
		        return Week;
	  }

}
