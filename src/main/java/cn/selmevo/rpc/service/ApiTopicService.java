package cn.selmevo.rpc.service;

import c.a.i;

import cn.selmevo.model.ResponseData;
import cn.selmevo.model.topic.ApiDigitalStudyDetailResultVO;
import cn.selmevo.model.topic.ApiStartPaperResultVO;
import cn.selmevo.model.topic.ApiSubmitArticlePaperResultVO;
import cn.selmevo.model.topic.ApiSubmitPaperResultVO;
import cn.selmevo.rpc.param.article.SaveArticlePaperParam;
import cn.selmevo.rpc.param.article.StudyDetailParam;
import cn.selmevo.rpc.param.topic.ApiStartPaperParam;
import cn.selmevo.rpc.param.topic.ApiSubmitPaperParam;

import h.s.a_2;
import h.s.o;

/**
 * Every call returns its result wrapped in ResponseData inside the same container type i.
 */
public interface ApiTopicService {

    /**
     * 开始试卷
     */
    @o("api/appTopic/startPaper")
    i<ResponseData<ApiStartPaperResultVO>> startPaper(@a_2 ApiStartPaperParam param);

    /**
     * Study detail takes StudyDetailParam from the article package, not the topic package.
     */
    @o("api/appTopic/queryStudyDetail")
    i<ResponseData<ApiDigitalStudyDetailResultVO>> studyDetail(@a_2 StudyDetailParam param);
    /**
     * 提交试卷
     */
    @o("api/appTopic/submitPaper")
    i<ResponseData<ApiSubmitPaperResultVO>> submitPaper(@a_2 ApiSubmitPaperParam param);

    /**
     * Article papers use their own endpoint and param type, SaveArticlePaperParam, rather than
     * ApiSubmitPaperParam.
     */
    @o("api/appTopic/submitArticlePaper")
    i<ResponseData<ApiSubmitArticlePaperResultVO>> submitArticlePaper(@a_2 SaveArticlePaperParam param);

}
