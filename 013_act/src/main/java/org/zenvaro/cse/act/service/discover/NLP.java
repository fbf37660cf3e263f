/*
 * Turns service names and descriptions into space-separated, capitalised words for text matching.
 * NLP_Pretreatment runs cutWord, which strips digits, turns '_' and '-' into spaces and passes
 * each token to SplitWord. SplitWord breaks camel case and capital runs into words normalised by
 * letterChange. filterStopword then drops the generic words held in ENGLISHSTOPWORDS. The byte
 * checks assume ASCII letters, and the only shared state is the static stopword list.
 */
package org.zenvaro.cse.act.service.discover;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 对连接字符进行分割，小写、大写进行区分。
 * NLP pre-main class
 */
public class NLP {
	/**
	 * Matched case-sensitively; splitting capitalises words first, so 'PROCESS' becomes 'Process'
	 * and is then removed.
	 */
	private static final ArrayList<String> ENGLISHSTOPWORDS = new ArrayList<String>();	
	static{
		ENGLISHSTOPWORDS.add("Service");
		ENGLISHSTOPWORDS.add("Process");
		ENGLISHSTOPWORDS.add("process");
		ENGLISHSTOPWORDS.add("service");
	}
	
	/*
	 *	1 Main Operation 
	 *	2 NLP_Pre
	 */
	public String NLP_Pretreatment(String serviceInfo)
	{
		String textFeature = filterStopword(cutWord(serviceInfo));
		return textFeature;
	}
	
	
	public String cutWord(String sentence) {
		StringBuffer buff = new StringBuffer();
		// Tokens that still contain '_' or '-' after digit removal are re-split on spaces
		// recursively, so 'MAP_PROCESS' is handled as 'MAP PROCESS'.
		String[] words = sentence.split(" ");
		for (String word : words) {
			word = DeleteNumber(word);//删除数字
			if(word.indexOf("_")>=0)
			{
				String WordReplace = word.replace("_", " ");//如果由_相连
				String result = cutWord(WordReplace);
				buff.append(result);
			}
			else if(word.indexOf("-")>=0)
			{
				String WordReplace = word.replace("-", " ");
				String result = cutWord(WordReplace);
				buff.append(result);
			}
			else
			{
				buff.append(SplitWord(word));
			}
		}
	
		return buff.toString();
	}
	
	//删除数字
	public String DeleteNumber(String word)
	{
		// Removes every ASCII digit, so 'RE343GION' becomes 'REGION'; a word with no digits is
		// returned unchanged.
		int i=word.indexOf("0");
		int j = word.indexOf("1");
		int k = word.indexOf("2");
		int l = word.indexOf("3");
		int m = word.indexOf("4");
		int o = word.indexOf("5");
		int p = word.indexOf("6");
		int q = word.indexOf("7");
		int x = word.indexOf("8");
		int y = word.indexOf("9");		
		if((i<0)&&(j<0)&&(k<0)&&(l<0)&&(m<0)&&(o<0)&&(p<0)&&(q<0)&&(x<0)&&(y<0))
		{}
		else
		{
			word = word.replace("0", "");
			word = word.replace("1","");
			word = word.replace("2", "");
			word = word.replace("3", "");
			word = word.replace("4", "");
			word = word.replace("5", "");
			word = word.replace("6", "");
			word = word.replace("7", "");
			word = word.replace("8", "");
			word = word.replace("9","");		
		}
		return word;
	}
	//首字母大写，剩余部分小写
	public String letterChange(String word)
	{
		// Only an ASCII lowercase first letter is raised, and the rest is always lowercased, so
		// 'geoMAP' becomes 'Geomap'.
		if(word.length()>1)
		{
			String FirstLetter = word.substring(0, 1);
			String ElseLetter = word.substring(1);
		    byte[] List = word.getBytes();
		    if((List[0]>=97)&&(List[0]<=122))FirstLetter = FirstLetter.toUpperCase();		    
		    ElseLetter = ElseLetter.toLowerCase();			
			return new StringBuilder().append(FirstLetter).append(ElseLetter).toString();
		}
        else if(word.length()==1)
        {
    	   return word.toUpperCase();
        }
        else
        {
    	   return word;
        }	
	}
	/**
	 * Returns the words of one token, each followed by a space. An all-capital token stays one
	 * word, so 'PROCESS' gives 'Process '. Otherwise the token is cut before a capital that is
	 * followed by a lowercase letter, so 'getName' gives 'Get ' followed by the recursive result
	 * for 'Name'.
	 */
	public String SplitWord(String word)
	{
		StringBuffer buff = new StringBuffer();
		String GetWord = "";
		byte[] byteList = word.getBytes();
		int i = byteList.length;//判断例如PROCESS是否需要处理
		for(int j=0;j<i;j++)
		{
			if((byteList[j]>=65)&&(byteList[j]<=90))
			{ 
				if(j==i-1){
				word = letterChange(word);
				buff.append(new StringBuilder().append(word).append(" ").toString());
				return buff.toString();
				}	
			}
			else break;
		}
		// Scanning starts at 1 because a cut before index 0 would yield an empty word; reaching
		// the last index emits whatever is left as one word.
		int j=1;
		while(j<i){
			try{
				if(j==i-1)
				{
					word = letterChange(word);
					buff.append(new StringBuilder().append(word).append(" ").toString());
					return buff.toString();
				}
				if(((byteList[j]>=65)&&(byteList[j]<=90))&&((byteList[j+1]>=97)&&(byteList[j+1]<=122)))
				{				
					 GetWord=word.substring(0, j);
					 //把字符链首字母大写，其他的字符小写
					 GetWord=letterChange(GetWord);
					 buff.append(new StringBuilder().append(GetWord).append(" ").toString());					
					 word = word.substring(j);//处理剩下的
					  if(word.length()>0)
					  {
						  String Word =letterChange(SplitWord(word));
					      buff.append(new StringBuilder().append(Word).append(" ").toString());
					      return buff.toString();
					  }
				}
				else if(((byteList[j]>=65)&&(byteList[j]<=90))&&((byteList[j+1]>=65)&&(byteList[j+1]<=90)))
				{
					// A leading capital run such as 'URLParser' is cut just before the capital
					// that starts the next lowercase word, giving 'Url ' and then 'Parser'.
					if((j==1)&&((byteList[0]>=65)&&(byteList[0]<=90)))
					{
						for(int k=2;k<i;k++)
						{
							if(((byteList[k]>=97)&&(byteList[k]<=122)))
							{
								String GetWord2=word.substring(0, k-1);
								GetWord2=letterChange(GetWord2);
								buff.append(new StringBuilder().append(GetWord2).append(" ").toString());	
								//剩下的处理									
								 word = word.substring(k-1);
								 if(word.length()>0)
								 {
									 String Word =letterChange(SplitWord(word));
								     buff.append(new StringBuilder().append(Word).append(" ").toString());
								     return buff.toString();
								 }
							}
						}
					}
					else
					{
					 // A capital run that starts later, as in 'mapURL', first emits the head ('Map
					 // ') and then scans the rest the same way; a run reaching the end is emitted
					 // whole, giving 'Url '.
					 GetWord=word.substring(0, j);
					 //把字符链首字母大写，其他的字符小写
					 GetWord=letterChange(GetWord);
					 buff.append(new StringBuilder().append(GetWord).append(" ").toString());					
					 word = word.substring(j);//处理剩下的
					 byte[] byteList2 = word.getBytes();
					 int l = byteList2.length;
					for(int k=2;k<=l;k++)
					{
						if(k==l)
						{
						word = letterChange(word);
						buff.append(new StringBuilder().append(word).append(" ").toString());
						return buff.toString();
						}
						if(((byteList2[k]>=97)&&(byteList2[k]<=122)))
						{
							 String GetWord2=word.substring(0, k-1);
							 GetWord2=letterChange(GetWord2);
							 buff.append(new StringBuilder().append(GetWord2).append(" ").toString());
							//剩下的处理									
							 word = word.substring(k-1);
							 if(word.length()>0)
							 {
								 String Word =letterChange(SplitWord(word));
								 buff.append(new StringBuilder().append(Word).append(" ").toString());
							     return buff.toString();
							 }
						}
					 }  
					}					
				}
				j++;
			}catch(Exception ex){
				ex.printStackTrace();
				j++;
			}
		}//end while;
		return buff.toString();
	}
    /**
     * 去除停用词
     */
     public String filterStopword(String sentence) {
 		StringBuffer buff = new StringBuffer();
 		String[] words = sentence.split(" ");
 		for (String word : words) {
 			// Each kept word, including empty ones produced by repeated spaces, is followed by one
 			// space.
 			if (!isStopWord(word)) {
 				buff.append(new StringBuilder().append(word).append(" ").toString());
 			}
 		}
 		return buff.toString().substring(0);	
     }

    public static boolean isStopWord(String word) {
        if (ENGLISHSTOPWORDS.contains(word)) {
            return true;
        }
        return false;
    }


    /**
     * Demo: prints the pretreated sample, then shows that a second put on the same HashMap key
     * replaces the first, printing 2.
     */
    public static void main(String[] args) {
        NLP vsm = new NLP();
        System.out.println(vsm.NLP_Pretreatment("_GEOGRAPHICAL-REGIONGEOGRAPHICAL-RE343GION_MAP_PROCESS _HiJaneDoe"));
        HashMap<String,Integer> test = new HashMap<String,Integer>();
        test.put("hi",1);
        test.put("hi",2);
        System.out.println(test.get("hi"));
    }
}
