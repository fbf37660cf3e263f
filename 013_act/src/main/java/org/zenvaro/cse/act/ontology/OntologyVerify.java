/*
 * Registers a local ontology file. verify finds its base URI and checks it through Verify.connect.
 * On success it downloads that ontology with OntologyandConceptPublish, and it moves the file to
 * newfile_name only when that download round returns 0.
 */
package org.zenvaro.cse.act.ontology;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.util.ArrayList;
import java.util.List;

import org.beltavex.xservices.rt.metaset.MetasetParser;
import org.beltavex.xservices.rt.metaset.MetasetParserFactory;
import org.beltavex.xservices.rt.metaset.exception.MetasetParsingException;
import org.beltavex.xservices.rt.xom.Attribute;
import org.beltavex.xservices.rt.xom.Metaset;
import org.zenvaro.cse.act.maintain.service.Verify;
import org.zenvaro.cse.act.toolkit.DataBaseTask;
import org.zenvaro.cse.act.toolkit.FileOperator;

public class OntologyVerify 
{

	public FileOperator fop=new FileOperator();
	public ArrayList<String> url=new ArrayList<String>();
	private Metaset xmlmodel(String fpath)
	{
		FileOperator fop=new FileOperator();
		String fContent=fop.fileReader(fpath);
		Metaset xml=null;
		// Uses the general Metaset parser, logs any exception and returns null in place of
		// throwing.
		MetasetParser parser=MetasetParserFactory.getMetasetParser();
		if(fContent==null)
			return null;
		try {
			xml=parser.parse(fpath);
		} catch (MetasetParsingException e) {
			System.out.println("*****************"+fpath);
			e.printStackTrace();
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return xml;
	}
	public String getBase(Metaset xml)
	{
		String base=null;
		if(xml==null)
			return null;
		List<Attribute>AttributeList=xml.attributes();
		for(int index=0;index<AttributeList.size();index++)
		{
			if(AttributeList.get(index).getName().equals("base"))
			{
				base=AttributeList.get(index).getValue();
				break;
			}
		}
		return base;
	}
	public void verify(String file_name,String newfile_name,DataBaseTask db)
	{
		boolean res=false;
		Metaset xml=xmlmodel(file_name);//返回元数据
		if(xml==null)
			return ;
		//获取根元素内的base属性 		
		String base=getBase(xml);//获取base属性 
		//如果没有base的值，用xmlns作为URI注册
		if(base==null)
		{
			// With no base attribute, the file is loaded with Jena and its default namespace,
			// minus a trailing '#', becomes the base. If loading fails, the error is only logged,
			// the namespace comes out empty and base becomes "".
			OntModel ontModel=ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
			try
			{
				ontModel.read("file:///"+file_name);//read	
			}catch(NullPointerException e){
				System.out.println("找不到指定的文件");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("无法解析的领域本体");
			}
			Model model=ontModel.getBaseModel();
			String xmlns=model.getNsPrefixURI("");
			if(xmlns==null)
			{
				xmlns="";
			}
			if(xmlns.endsWith("#"))
			{
				xmlns=xmlns.substring(0, xmlns.length()-1);	
			}
			base=xmlns;
		}
		//去掉base值的#
		base=base.replace("#","");
		//建立connect
		Verify vv=new Verify();
		res=vv.connect(base);
		if(res)
		{
			//下载该base对应的本体，成功后移动文件
			OntologyandConceptPublish ocp=new OntologyandConceptPublish();
			// The url list field is cleared, so each call downloads only this base.
			url.clear();		
			url.add(base);
			if(ocp.downloadURL(url,db)==0)
				fop.moveFile(file_name, newfile_name);
		}
		
	}
}
