/*
 * Decides whether a long number is accepted: isValidNumber lets one fixed range through at once,
 * and for a second range rejects simple digit patterns and then requires a checksum test. toDigits
 * splits the number into a most-significant-first digit array that both hasRepeatingDigits and
 * passesChecksum read. passesChecksum runs a table-driven loop over the digits' character codes,
 * hashes the decimal text of the result with md5Hex, and inspects two characters of the hex
 * digest. Every member is static, and the only state is the lookup table.
 */
package com.bralefen.user;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Robot {
	//校验计算用的查找表，按数字字符逐位查表
    private static int[] crcTable = new int[] {
        0, 1253441213, 2008772079, 1024365394, 229002059, 1192474102, 2048730788, 
        816371737, 458004118, 1375299627, 1828191097, 641861060, 384490973, 1549738848, 
        1632743474, 736382607, 916008236, 2083312529, 1092763843, 194494078, 994010727, 
        1904908506, 1283722120, 103937333, 768981946, 1734362375, 1517213269, 282798312, 
        544469233, 1791364684, 1472765214, 494756771, 1832016472, 663200997, 445200311, 
        1346160906, 1620316435, 706867118, 388988156, 1570406977, 1988021454, 1019949683, 
        29729057, 1265655708, 2077788037, 829258040, 207874666, 1188435159, 1537963892, 
        287214025, 739252891, 1722147878, 1443707967, 481870466, 565596624, 1795403629, 
        1088938466, 173154143, 928812045, 2112451248, 1296149161, 133452820, 989513542, 
        1884240379, 951329829, 1912724120, 1326401994, 96122743, 890400622, 2141688275, 
        1118372481, 136117308, 603501235, 1766673422, 1413734236, 519447009, 777976312, 
        1693124421, 1508217879, 324037290, 237832457, 1150875572, 2039899366, 857971291, 
        59458114, 1228848383, 1949314989, 1048957200, 358719391, 1607754018, 1658516080, 
        678366413, 415749332, 1383213673, 1870444859, 633948038, 1434877565, 523468992, 
        574428050, 1753804079, 1478505782, 311806859, 798709977, 1697556068, 1321920747, 
        75437654, 963740932, 1942256569, 1131193248, 165240093, 886558287, 2120364274, 
        1662997329, 699051500, 346308286, 1578221571, 1857624090, 604825255, 419591669, 
        1404537672, 2018756039, 853949306, 266905640, 1163744917, 1979027084, 1061187633, 
        38724451, 1224416734, 1902659658, 1004386039, 114501029, 1281809176, 2093875969, 
        914095548, 192245486, 1103138899, 1780801244, 546381921, 497005363, 1462390158, 
        1736611223, 758606634, 272234616, 1519126213, 1207002470, 222600155, 810158217, 
        2063595060, 1247227437, 14864528, 1038894018, 2002369919, 1555952624, 369626445, 
        721853983, 1639145634, 1360771259, 464406022, 648074580, 1813326825, 475664914, 
        1458564271, 1809940477, 559186240, 301750617, 1531553764, 1715942582, 754108939, 
        118916228, 1302559289, 1890445675, 974657494, 179359695, 1074082162, 2097914400, 
        935222429, 717438782, 1618395523, 1568166609, 399354988, 660960373, 1842383560, 
        1356732826, 443279143, 831498664, 2067420949, 1177863239, 209795834, 1009378019, 
        1989942366, 1267896076, 19362225, 1239182447, 57250514, 1046937984, 1959984957, 
        1148856100, 248502681, 868305611, 2037691510, 1385233145, 405079108, 623613718, 
        1872652715, 1597419954, 360926991, 680385629, 1647846112, 2135245123, 904970238, 
        150875308, 1112265233, 1927481864, 945222837, 89679847, 1340971354, 1678366677, 
        784083304, 330480186, 1493648519, 1773116574, 588931619, 504689009, 1419841484, 
        619591223, 1851508874, 1398103000, 434152805, 692616572, 1677558721, 1592987795, 
        340192814, 1067622561, 1964465692, 1209650510, 44839923, 839183338, 2024871255, 
        1170179589, 252344504, 309795611, 1489167782, 1707898612, 796493897, 533811280, 
        1432661741, 1751793087, 585089794, 154897805, 1133409072, 2122375266, 875896543, 
        77448902, 1311258747, 1931914025, 965957012 };
	
	
	
	 /**
	  * Returns true for four patterns: at most two distinct digits, six equal digits in a row, six
	  * digits each one higher than the last, or a run of three equal digits directly followed by
	  * another run of three equal digits. With fewer than six digits only the first test can
	  * match, since the other loops run while i < len - 5. Example: 123456789 matches the
	  * ascending test at i = 0, and 200000000 matches the first because its digit set is {2, 0}.
	  */
	 private static boolean hasRepeatingDigits(long num)
	  {
	    int[] digits = toDigits(num);
	    int len = digits.length;
	    Set<Integer> keys = new HashSet<Integer>();
	    for (int i = 0; i < len; i++) {
	      keys.add(digits[i]);
	    }
	    if (keys.size() <= 2) {
	      return true;
	    }
	    for (int i = 0; i < len - 5; i++) {
	      int digit = digits[i];
	      int count = 1;
	      for (int j = i + 1; j < len; j++) {
	        if (digit != digits[j])
	          break;
	        count++;
	        if (count == 6)
	          break;
	      }
	      if (count == 6) {
	        return true;
	      }
	    }
	    for (int i = 0; i < len - 5; i++) {
	      int digit = digits[i];
	      int count = 1;
	      for (int j = i + 1; j < len; j++) {
	        // The expected value rises by one per step, so a run ends at 9 because 10 never equals
	        // a digit: 456789 matches but 789012 does not.
	        digit++;
	        if (digit != digits[j])
	          break;
	        count++;
	        if (count == 6)
	          break;
	      }
	      if (count == 6) {
	        return true;
	      }
	    }
	    for (int i = 0; i < len - 5; i++) {
	      if ((digits[i] == digits[(i + 1)]) && 
	        (digits[i + 1] == digits[(i + 2)]) && 
	        (digits[i + 3] == digits[(i + 4)]) && 
	        (digits[i + 4] == digits[(i + 5)])) {
	        return true;
	      }
	    }
	    return false;
	  }
	/**
	 * 把原串变换成32位的MD5串
	 * @param b 欲要MD5加密的数据
	 * @return 小写十六进制的MD5串，出错时返回空串
	 */
	public  static  String md5Hex(byte [] b) {
		StringBuffer result = new StringBuffer("");
		try{
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(b);
	        byte [] resultByte = digest.digest();
	        int n;
	        // Each byte is widened to 0..255 and padded to two hex digits, so every digest byte
	        // gives exactly two characters: byte -1 becomes 255 and "ff", and byte 10 becomes
	        // "0a".
	        for (int i = 0; i < resultByte.length; i++) {            
	        	n = (int)resultByte[i];
	            if (n < 0)
	                n += 256;
	            if (n < 16)
	            	result.append("0");
	            result.append(Integer.toHexString(n));
	        }
	    return result.toString();
		}catch(Exception e){
			return "";
		}
	}
	 
	/**
	 * Numbers from 19251976 to 19999998 inclusive are accepted before any pattern or checksum
	 * test. Otherwise the number must lie in 110894761..300000000, avoid the digit patterns and
	 * pass the checksum. Example: 19500000 is accepted despite its zeros, while 200000000 is in
	 * range but rejected by hasRepeatingDigits. Each call prints the number to standard output.
	 */
	public static boolean isValidNumber(long number)
	{
		System.out.println("testing "+number);
	    if ((number >= 19251976L) && (number <= 19999998L)) {
	      return true;
	    }
	    if ((number < 110894761L) || (number > 300000000L))
	    {
	      return false;
	    }
	    if (hasRepeatingDigits(number)) {
	      return false;
	    }
	    if (passesChecksum(number)) {
	      return true;
	    }
	    return false;
	  }
	/**
	 * Any parse failure, such as null, non-digit text or a value beyond the long range, is caught
	 * and reported as false rather than thrown.
	 */
	public static boolean isValidNumberText(String strNum)
	{
		try{
			long number=Long.parseLong(strNum);
			return isValidNumber(number);
		}catch(Exception ex)
		{
			return false;
		}
	}
	  private static boolean passesChecksum(long number) {
	    int crc = -1;
	    int[] digits = toDigits(number);
	    for (int i = 0; i < digits.length; i++) {
	      // Java precedence makes this (crc >>> 8) ^ crcTable[(crc & 0xFF) ^ (digit + 48)], where
	      // digit + 48 is the character code of '0'..'9'. Both operands fit in a byte, so the
	      // index stays within 0..255.
	      crc = crc >>> 8 ^ crcTable[(crc & 0xFF ^ digits[i] + 48)];
	    }
	    crc ^= -1;
	    // Masking turns a negative int into its unsigned value, so the decimal text hashed next
	    // never carries a minus sign. The number then passes only if the digest has '3' at index 3
	    // and '6' at index 6.
	    long crcLong = crc & 0xFFFFFFFFL;
	    String checkStr = md5Hex(String.valueOf(crcLong).getBytes());
	    if ((checkStr.charAt(3) == '3') && (checkStr.charAt(6) == '6')) {
	      return true;
	    }
	    return false;
	  }

	  /**
	   * Remainders are collected from the lowest digit up and written back in reverse, so 1203
	   * gives [1, 2, 0, 3]. The do-while makes 0 yield [0] rather than an empty array.
	   */
	  private static int[] toDigits(long value)
	  {
	    List<Integer> digitsList = new ArrayList<Integer>(10);
	    do {
	      digitsList.add(Integer.valueOf((int) (value % 10L)));
	      value /= 10L;
	    }while (value > 0L);
	    int[] digits = new int[digitsList.size()];
	    for (int i = 0; i < digitsList.size(); i++)
	    {
	      digits[(digitsList.size() - i - 1)] = digitsList.get(i).intValue();
	    }
	    return digits;
	  }
}
