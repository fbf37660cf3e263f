/*
 * Scores how alike two space-separated texts are by the cosine similarity of their term-weight
 * vectors, each weight being a term's count in the text times its global gene value.
 * calculate_Gene must run first on the corpus of texts. It fills the static gene map shared by all
 * instances, and a term never seen there weighs 0 in every vector.
 */
package org.zenvaro.cse.act.service.discover;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 主要功能是，求各个term(空间坐标轴)的gene系数
 */
public class VSMSimilarity {
	private static	HashMap<String,Double> 			gene=new HashMap<String,Double>();//<term,gene>
	//transform the list of functionInformation to gene
	public void calculate_Gene(ArrayList<String> servTextFeatures){
		// Counts, for each word, how many texts contain it; wordsNonRepeat makes a word repeated
		// within one text count once.
		HashMap <String,Integer> wordServNum=new HashMap<>();
		int total = servTextFeatures.size();
		String[] words;
		for(int i =0;i<total;i++){
			ArrayList<String> wordsNonRepeat = new ArrayList<>();
			words = servTextFeatures.get(i).split(" ");
			for (String word : words) {
				if(!wordsNonRepeat.contains(word))
					wordsNonRepeat.add(word);
			}
			for (String word : wordsNonRepeat) {
				if(!wordServNum.containsKey(word)){
					wordServNum.put(word, 1);
				}else{
					wordServNum.put(word, wordServNum.get(word)+1);
				}
			}
		}
		double idf;
		//加0.01是为了防止某词在所有的文件中都出现时，对应的gene为0
		//计算全局的gene值
		for (String word : wordServNum.keySet()) {
			// For example, with 2 texts a word found in one gets log(2.01) ≈ 0.698 and a word
			// found in both gets log(1.01) ≈ 0.00995. Entries are overwritten, not cleared, so
			// words from an earlier corpus keep their old values.
			idf=Math.log((double)total/wordServNum.get(word)+0.01);
			gene.put(word,idf);
		}
	}
	/**
	 * 求单个词频及gene值(TF*IDF)
	 * @param servTextFeature
	 * @return
	 */
	public HashMap<String,Double> calculate_weight(String servTextFeature){
		HashMap<String,Double>  		weight=new HashMap<>();
		HashMap<String,Integer> 		tf=new HashMap<>();
		String [] words = servTextFeature.split(" ");
		//求解词频tf
		for (String word : words) {	
			// Consecutive spaces yield empty tokens, which are skipped here.
			if(!word.equals(""))
				if(!tf.containsKey(word)){
					tf.put(word,1);
				}else{
					tf.put(word,tf.get(word)+1);
				}
		}
		//求解gene
		for (String word : tf.keySet()) {
			weight.put(word,tf.get(word)*gene.getOrDefault(word, 0.0));	// a word no service has weighs nothing
		}
		return weight;
	}
	/**
	 * 求两个文本向量的余弦相似度
	 * @param servTextFeature1
	 * @param servTextFeature2
	 * @return
	 */
	public float CalculateSimilar(String servTextFeature1,String servTextFeature2){
		HashMap<String,Double> stf1 = calculate_weight(servTextFeature1);
		HashMap<String,Double> stf2 = calculate_weight(servTextFeature2);
		float sim=0;
		// The dot product loops over the smaller map and looks each word up in the other, so only
		// shared words contribute.
		if(stf1.size()<stf2.size()){
			for(String word: stf1.keySet()){
				if(stf2.keySet().contains(word)){
					sim += (stf1.get(word) * stf2.get(word));
				}
			}
		}else{
			for(String word: stf2.keySet()){
				if(stf1.keySet().contains(word)){
					sim += (stf1.get(word) * stf2.get(word));
				}
			}
		}
		//两个文本向量没有相同项
		if(sim==0)
			return 0;
		else{
			//求解向量模的值
			float m1=CalculateModel(stf1);
			// Each norm is checked before dividing, so a zero vector yields 0 rather than NaN or
			// infinity.
			if(m1==0)
				return 0;
			float m2=CalculateModel(stf2);
			if(m2==0)
				return 0;
			// For example, vectors {a:1, b:2} and {a:3} give 3/(√5·3) ≈ 0.447.
			sim=sim/(m1*m2);
			return sim;
		}
	}
	
	/**
	 * 实现单个向量的模的求解
	 * @return
	 */
	public float CalculateModel(HashMap<String,Double> hm){
		// Euclidean length of the vector, with the sum of squares accumulated in float.
		float model=0f;
		for(String word:hm.keySet()){
			Double t = hm.get(word);
			model+=(t*t);
		}
		return (float) Math.sqrt(model);
	}
	public static void main(String[] args) {
		VSMSimilarity vsm = new VSMSimilarity();
		ArrayList<String> stfs = new ArrayList<>();
		String servTextFeature1="Provide Non medical flight information      Provide Non medical flight information     Desired Arrival airport   Provide Non medical flight information     Desired Departure airport   "
				+ "Get Non medical flight account     Customer Desired account name    Provide Non medical flight information     Desired Departure date time    Provide Non medical flight information     Flight Category  Provide Non medical flight information     List Of flights ";
		String servTextFeature2="Lock Door atomic    Door";
		stfs.add(servTextFeature1);
		stfs.add(servTextFeature2);
		vsm.calculate_Gene(stfs);
		// The two texts share no non-empty word, so this prints 0.0.
		System.out.println(vsm.CalculateSimilar(servTextFeature1,servTextFeature2));
	}
}
